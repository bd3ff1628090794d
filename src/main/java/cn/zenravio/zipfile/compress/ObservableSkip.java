/*
 * Drops the first count items from the source and forwards the rest, with error and completion
 * passed through unchanged. The counter lives in each SkipObserver, so every subscription skips
 * from the start again.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Skips the specified number of elements from the beginning of the
 * observable sequence.
 *
 * @param <T> the value type
 */
public final class ObservableSkip<T> extends SourceWrapper<T, T> {
    public final long count;

    public ObservableSkip(Observable<T> source, long count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
       sourceRef.subscribe(new SkipObserver<T>(t, count));
    }

    public static final class SkipObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;

        /**
         * Counts down to zero: with count 2, items a, b and c give downstream only c, and a count
         * of 0 forwards everything.
         */
        public long remaining;

        public Disposable upstream;

        public SkipObserver(Observer<? super T> actual, long count) {
            this.downstream = actual;
            this.remaining = count;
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
            // The counter is a plain field, relying on the Observer contract that onNext calls
            // arrive one at a time.
            if (remaining != 0L) {
                remaining--;
            } else {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
