/*
 * Lets a thread join be passed as a two-argument failable consumer: the first argument must be a
 * Long of milliseconds and the second an Integer of nanoseconds, or the casts fail.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableBiConsumer;

/**
 * Joins the given thread, taking the timeout in milliseconds and nanoseconds.
 */
public final class ThreadJoiner implements FailableBiConsumer {

    public final Thread thread;

    public ThreadJoiner(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final void accept(Object millis, Object nanos) {
        try {
            thread.join(((Long) millis).longValue(), ((Integer) nanos).intValue());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FailableBiConsumer andThen(FailableBiConsumer after) {
        return FailableBiConsumer.super.andThen(after);
    }

    /**
     * The unchecked cast to T lets checked exceptions such as InterruptedException leave accept
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
