/*
 * Holds the single outcome of an upstream source and lets other threads block until it arrives.
 * The latch count starts at 1, so the first onSuccess, onError or onComplete releases every
 * waiter. Each blocking method then either rethrows the stored error through
 * ExceptionHelper.wrapOrThrow or returns the stored value. cancel sets the disposed flag and
 * disposes the upstream if it has already arrived, and onSubscribe disposes an upstream that
 * arrives after cancel. An interrupt or a timeout calls cancel before it is reported.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An observer that unblocks the current thread after receiving an onError, onSuccess or onComplete.
 *
 * @param <T> the upstream value type
 */
public final class BlockingSingleObserver<T> extends CountDownLatch
        implements SingleObserver<T>, Disposable2, Future2<T> {

    /**
     * Stays null after onComplete or onError, so in those cases blockingGet returns null. The
     * field is written before countDown, so a thread that returns from await sees it.
     */
    public T value;
    public Throwable error;

    public Disposable upstream;

    /**
     * Volatile so that a cancel on another thread is seen when onSubscribe runs later.
     */
    public volatile boolean disposed;

    public BlockingSingleObserver() {
        super(1);
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        // Covers the case where cancel ran before any upstream was attached.
        if (disposed) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T t) {
        value = t;
        // Takes the count from 1 to 0, which lets every pending await return.
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }


    public void cancel(){
        this.disposed =true;
        Disposable disposable = this.upstream;
        if(disposable != null){
            disposable.dispose();
        }
    }

    public T blockingGet() {
        // Once the count is 0, the stored result is read at once without waiting.
        if (getCount() != 0) {
            try {
                BlockingChecks.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupt disposes the upstream before the exception is rethrown, so the
                // source does not keep running with no one waiting.
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        return value;
    }

    public T blockingGetOrDefault(T defaultValue) {
        if (getCount() != 0) {
            try {
                BlockingChecks.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        T v = value;
        // After onComplete the value is null, so for example blockingGetOrDefault("x") returns
        // "x".
        return v != null ? v : defaultValue;
    }

    public Throwable blockingGetError(long time, TimeUnit unit) {
        if (getCount() != 0) {
            try {
                BlockingChecks.verifyNonBlocking();
                // await returns false when the time runs out; the upstream is then cancelled and a
                // wrapped TimeoutException is thrown. On success or completion the method returns
                // null.
                if (!await(time, unit)) {
                    cancel();
                    throw ExceptionHelper.wrapOrThrow(new TimeoutException(ExceptionHelper.timeoutMessage(time, unit)));
                }
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        return error;
    }

    public Throwable getError(){
        if(getCount() != 0){
            try{
                BlockingChecks.verifyNonBlocking();
                await();
            }catch(InterruptedException e){
                cancel();
                // Unlike the other methods, this one returns the InterruptedException instead of
                // throwing it.
                return e;
            }

        }

        return error;
    }


    /**
     * A timeout gives false without throwing, success or completion gives true, and a stored error
     * is rethrown.
     */
    public boolean blockingAwait(long timeout, TimeUnit unit) {
        if (getCount() != 0) {
            try {
                BlockingChecks.verifyNonBlocking();

                if (!await(timeout, unit)) {
                    cancel();
                    return false;
                }
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return true;
    }
}
