/*
 * Captures the first emitted item, cancels the subscription and counts down so a blocked caller
 * resumes; an error is stored only if no item came first.
 */
package cn.zenravio.zipfile.compress;

public final class BlockingFirstSubscriber<T> extends BlockingBaseSubscriber<T> {
    @Override
    public void onError(Throwable e) {
        if (value == null) {
            error = e;
        } else {
            CrashHandler.report(e);
        }
        countDown();
    }

    @Override
    public void onNext(T t) {
        if (value == null) {
            value = t;
            subscription.cancel();
            countDown();
        }
    }
}
