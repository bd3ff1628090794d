package cn.zenravio.zipfile.compress;

import io.reactivex.FlowableSubscriber;

/**
 * Interface extending {@link FlowableSubscriber} with a
 * {@link #tryOnNext(Object)} method indicating back-pressure.
 *
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends FlowableSubscriber<T> {

    /**
     * Try consuming an item and return {@code true} if successful (i.e., the
     * item is taken by the callee).
     *
     * @param t the item
     * @return {@code true} if successful
     */
    boolean tryOnNext(T t);
}
