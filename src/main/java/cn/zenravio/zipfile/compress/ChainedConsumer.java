/*
 * Joins two commons-lang FailableConsumer instances into one consumer. Both accept and andThen
 * hand their work to ConsumerOps, so this class only holds the pair, which is fixed at
 * construction.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableConsumer;

final public class ChainedConsumer implements FailableConsumer {
    final public FailableConsumer first;
    final public FailableConsumer second;

    /**
     * Neither consumer is checked for null here.
     */
    public ChainedConsumer(FailableConsumer first,
                           FailableConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    final public void accept(Object t) {
        // Passes the value to the first consumer, then to the second.
        ConsumerOps.acceptBoth(first, second, t);
    }

    @Override
    public FailableConsumer andThen(FailableConsumer after) {
        // Passes this whole pair to ConsumerOps.andThen as the leading consumer.
        return ConsumerOps.andThen(this, after);
    }
}
