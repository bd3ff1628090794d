package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Succeeds with the element at zero-based index count. If the source ends first, it completes
 * without a value.
 */
public final class SingleElementAt<T> extends SingleSource2<T> implements ObservableFusible<T>
{
    public final Observable<T> source;
    public final long count;

    public SingleElementAt(Observable<T> source, long count) {
        this.source = source;
        this.count = count;
    }

    @Override
    public Observable2<T> toFlowable() {
        return CrashHandler.onAssembly(new ElementAtObservable<T>(source, count, null, false));
    }

    @Override
    public void subscribeActual(Future2<? super T> s) {
        source.subscribe(new ElementAtSubscriber<T>(s, count));
    }

    public static final class ElementAtSubscriber<T>
            implements Observer2<T>, Disposable
    {

        public final Future2<? super T> downstream;

        public final long target;

        public Disposable upstream;

        public long index;

        public boolean done;

        public ElementAtSubscriber(Future2<? super T> actual, long index) {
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
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        /**
         * Example: count 2 takes the third item. Upstream is disposed before delivery, so no later
         * item reaches downstream.
         */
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
         * After a terminal event, errors go to CrashHandler instead, so downstream sees at most
         * one terminal signal.
         */
        @Override
        public void onError(Throwable e) {
            if (done) {
                CrashHandler.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        /**
         * Reached when the source ends before the target index: completion without a value.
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
