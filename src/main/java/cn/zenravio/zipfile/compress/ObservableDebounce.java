/*
 * Debounces a source by letting each item choose its own quiet period: debounceSelector gives an
 * inner Observable per item, and the item goes downstream only if that inner source signals, by
 * its first onNext or by completing, before a newer item arrives. DebounceObserver keeps the
 * newest inner observer in timer and a running count in index. Each new item bumps index and
 * disposes the previous inner observer, so a late emit from it is dropped. When the source
 * completes, the pending item is flushed before onComplete.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.SerializedObserver;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Emits the last item emitted by the source {@link Observable} within a time window before another
 * item has been emitted.
 * @param <T> the source value type
 * @param <U> the value type of the debounce items (irrelevant)
 */
public final class ObservableDebounce<T, U> extends SourceWrapper<T, T> {
    public final Function<? super T, ? extends Observable<U>> debounceSelector;

    public ObservableDebounce(Observable<T> source, Function<? super T, ? extends Observable<U>> debounceSelector) {
        super(source);
        this.debounceSelector = debounceSelector;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        // SerializedObserver is needed because inner observers may call emit on their own threads
        // while the source is still delivering signals; it keeps downstream calls one at a time.
        sourceRef.subscribe(new DebounceObserver<T, U>(new SerializedObserver<T>(t), debounceSelector));
    }

    public static final class DebounceObserver<T, U> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final Function<? super T, ? extends Observable<U>> debounceSelector;

        public Disposable upstream;

        /**
         * Holds the inner observer for the newest item; dispose, onError and onComplete set it to
         * DISPOSED.
         */
        public final AtomicReference<Disposable> timer = new AtomicReference<Disposable>();

        /**
         * Volatile so an inner observer on another thread sees the newest number when it compares
         * in emit.
         */
        public volatile long index;

        public boolean done;

        public DebounceObserver(Observer<? super T> actual, Function<? super T, ? extends Observable<U>> debounceSelector) {
            this.downstream = actual;
            this.debounceSelector = debounceSelector;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // Bumping index first makes older inner observers stale: with items a then b, a holds
            // 1 and b holds 2, so if a's signal lands after b arrives, emit(1, a) sees 2 and drops
            // a.
            long idx = index + 1;
            index = idx;

            Disposable d = timer.get();
            if (d != null) {
                d.dispose();
            }

            Observable bs;

            try {
                bs = ObjectHelper.requireNonNull(debounceSelector.apply(t), "The ObservableSource supplied is null");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                dispose();
                downstream.onError(e);
                return;
            }

            DebounceInnerObserver<T, U> dio = new DebounceInnerObserver<T, U>(this, idx, t);

            // The new inner observer is installed only if timer still holds the one read above; if
            // it became DISPOSED meanwhile, the selector's source is never subscribed.
            if (timer.compareAndSet(d, dio)) {
                bs.subscribe(dio);
            }
        }

        @Override
        public void onError(Throwable t) {
            DisposableHelper.dispose(timer);
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            Disposable d = timer.get();
            // When timer is already disposed, neither the flush nor onComplete happens here;
            // otherwise the pending item, if any, is emitted before completion.
            if (d != DisposableHelper.DISPOSED) {
                @SuppressWarnings("unchecked")
                DebounceInnerObserver<T, U> dis = (DebounceInnerObserver<T, U>) d;
                if (dis != null) {
                    dis.emit();
                }

                DisposableHelper.dispose(timer);
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            DisposableHelper.dispose(timer);
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        public void emit(long idx, T value) {
            if (idx == index) {
                downstream.onNext(value);
            }
        }

        public static final class DebounceInnerObserver<T, U> extends DisposableObserverBase<U> {
            public final DebounceObserver<T, U> parent;

            public final long index;

            public final T value;

            public boolean done;

            /**
             * Lets the item go out at most once, even when both this observer's own signal and the
             * parent's completion flush reach emit.
             */
            public final AtomicBoolean once = new AtomicBoolean();

            public DebounceInnerObserver(DebounceObserver<T, U> parent, long index, T value) {
                this.parent = parent;
                this.index = index;
                this.value = value;
            }

            @Override
            public void onNext(U t) {
                if (done) {
                    return;
                }
                done = true;
                dispose();
                emit();
            }

            @Override
            public void onError(Throwable t) {
                if (done) {
                    // A second error after done cannot go downstream, so it is handed to the
                    // global RxJavaPlugins handler.
                    RxJavaPlugins.onError(t);
                    return;
                }
                done = true;
                parent.onError(t);
            }

            @Override
            public void onComplete() {
                if (done) {
                    return;
                }
                done = true;
                emit();
            }

            public void emit() {
                if (once.compareAndSet(false, true)) {
                    parent.emit(index, value);
                }
            }
        }
    }
}
