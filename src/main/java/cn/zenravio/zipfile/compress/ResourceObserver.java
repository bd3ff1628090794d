/*
 * Base observer that accepts its upstream Disposable once and keeps extra resources in a
 * DisposableGroup. Disposing it cancels the upstream and, only when that call did the disposing,
 * the added resources too.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class ResourceObserver implements Observer, Disposable {


    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    public final DisposableGroup resources = new DisposableGroup();

    public final void add(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // setOnce refuses a second upstream by disposing it and reporting the error, so onStart
        // runs at most once.
        if (EndConsumerHelper.setOnce(upstream, d, getClass())) {
            onStart();
        }
    }

    /**
     * Hook for subclasses, called right after the upstream is set; empty by default.
     */
    public void onStart() {
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void dispose() {
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }
}
