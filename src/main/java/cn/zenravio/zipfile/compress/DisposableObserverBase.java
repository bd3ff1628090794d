/*
 * Observer base class that keeps the upstream Disposable in an atomic reference. The reference is
 * set once and can be disposed from any thread. Subclasses supply onNext, onError and onComplete,
 * and may override onStart.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.annotations.NonNull;

public abstract class DisposableObserverBase<T> implements Observer<T>, Disposable {

    /** The upstream's Disposable. */
    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    @Override
    public final void onSubscribe(@NonNull Disposable s) {
        // setOnce does not replace an upstream that is already set, so onStart runs only for the
        // first subscription.
        if (EndConsumerHelper.setOnce(upstream, s, getClass())) {
            onStart();
        }
    }

    /**
     * Called once the upstream Disposable has been set.
     */
    public void onStart() {
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        // Becomes true once dispose has stored the DISPOSED marker.
        return upstream.get() == DisposableHelper.DISPOSED;
    }

}
