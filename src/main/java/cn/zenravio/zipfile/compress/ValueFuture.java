/*
 * Holds one result that a producer completes by value, by exception or by cancellation, and lets
 * consumer threads block for it with or without a timeout. All three completion paths test and set
 * the shared done flag under the instance lock, so only the first call succeeds. That call wakes
 * the waiting threads and then notifies the optional callback outside the lock.
 */
package cn.zenravio.zipfile.compress;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ValueFuture<T> implements Future<T>, ListenableFuture {
    @Override
    public boolean cancel() {
        return cancel(true);
    }

    public final FutureCallback<T> callback;

    public ValueFuture(FutureCallback<T> callback) {
        this.callback = callback;
    }

    public volatile boolean cancelled;
    public volatile boolean done;
    public volatile T value;
    public volatile Exception exception;

    /**
     * Returns false if the future is already completed. The callback runs after the synchronized
     * block, so callback code never runs while this future's lock is held.
     */
    public boolean set(T value) {
        synchronized (this) {
            if (this.done) {
                return false;
            }
            this.done = true;
            this.value = value;
            this.notifyAll();
        }
        FutureCallback<T> callback = this.callback;
        if (callback != null)
            callback.onCompleted(value);
        return true;
    }

    public boolean setException(Exception e) {
        synchronized (this) {
            if (this.done) {
                return false;
            }
            this.done = true;
            this.exception = e;
            this.notifyAll();
        }
        FutureCallback<T> callback = this.callback;
        if (callback != null)
            callback.onFailed(e);
        return true;
    }

    /**
     * Call this only once done is true. A stored exception is wrapped in ExecutionException and a
     * cancellation becomes CancellationException; otherwise the stored value, possibly null, is
     * returned.
     */
    public final T report() throws ExecutionException {
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        if (cancelled) {
            throw new CancellationException();
        }
        return value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (this.done) {
                return false;
            }
            this.done = true;
            this.cancelled = true;
            this.notifyAll();
        }
        FutureCallback<T> callback = this.callback;
        if (callback != null)
            callback.onCancelled();
        return true;
    }

    @Override
    public synchronized T get() throws InterruptedException, ExecutionException {
        // Looping rather than waiting once guards against spurious wakeups.
        while (!done) {
            wait();
        }
        return report();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Preconditions3.checkNotNull(unit, "Time unit");
        long timeoutMillis = unit.toMillis(timeout);
        long startTime = timeoutMillis <= 0 ? 0 : System.currentTimeMillis();
        if (done) {
            return report();
        }
        // A non-positive timeout never waits, because wait(0) would block indefinitely.
        if (timeoutMillis <= 0) {
            throw new TimeoutException();
        }

        for (long currentTimeoutMillis = timeoutMillis; ; ) {
            this.wait(currentTimeoutMillis);
            if (done) {
                return report();
            }
            // The remaining time is recomputed after each wakeup. For example, a 1000 ms timeout
            // woken without a result at 300 ms waits 700 ms more.
            currentTimeoutMillis = timeoutMillis - (System.currentTimeMillis() - startTime);
            if (currentTimeoutMillis <= 0) {
                throw new TimeoutException();
            }
        }
    }
}
