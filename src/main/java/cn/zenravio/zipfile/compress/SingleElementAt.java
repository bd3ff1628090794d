/*
 * Emits the element at a zero-based index of an Observable as a Maybe. If the source completes
 * first, the Maybe completes empty, and errors are forwarded. fuseToObservable offers the
 * equivalent library operator with no default value and non-strict mode.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Maybe;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.operators.observable.ObservableElementAt;
import io.reactivex.MaybeObserver;

public final class SingleElementAt<T> extends Maybe<T> implements FuseToObservable<T>
{
    public final Observable<T> source;
    public final long count;

    public SingleElementAt(Observable<T> source, long count) {
        this.source = source;
        this.count = count;
    }

    @Override
    public Observable<T> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableElementAt<T>(source, count, null, false));
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> s) {
        source.subscribe(new ElementAtSubscriber<T>(s, count));
    }

    /**
     * Counts incoming items and, at the target index, disposes upstream before signalling success.
     * Example: with a target of 2 and items a, b, c, it counts 0 and 1, then emits c.
     */
    public static final class ElementAtSubscriber<T>
            implements Observer<T>, Disposable
    {

        public final MaybeObserver<? super T> downstream;

        public final long target;

        public Disposable upstream;

        public long index;

        public boolean done;

        public ElementAtSubscriber(MaybeObserver<? super T> actual, long index) {
            this.downstream = actual;
            this.target = index;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription, so upstream is set only once and downstream
            // is handed this wrapper as its Disposable.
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
            long i = index;
            if (i == target) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(t);
            } else {
                index = i + 1;
            }
        }

        /**
         * After a success, a late error cannot reach downstream, so it is routed to the global
         * RxJavaPlugins error handler.
         */
        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        /**
         * Reaching completion before the target index gives an empty Maybe. After a success, the
         * done flag ignores completion.
         */
        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            downstream.onComplete();
        }
    }

}
