/*
 * Adapts a Runnable to an RxJava Completable. On each subscription it hands the observer a fresh
 * empty Disposable, runs the runnable on the subscribing thread, then signals completion or the
 * error unless the observer disposed in the meantime.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class RunnableCompletable extends Completable {

    public final Runnable runnable;

    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Disposable d = io.reactivex.disposables.Disposables.empty();
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable ex) {
            // Fatal JVM errors are rethrown. Other errors that arrive after disposal go to the
            // global RxJavaPlugins handler instead of the observer.
            Exceptions.throwIfFatal(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                RxJavaPlugins.onError(ex);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
