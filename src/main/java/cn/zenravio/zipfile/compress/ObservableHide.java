/*
 * Forwards every signal from the source unchanged, but hands downstream a HideObserver as its
 * Disposable instead of the upstream's own object. dispose and isDisposed go straight to the
 * upstream.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ObservableHide<T> extends SourceWrapper<T, T> {

    public ObservableHide(Observable<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        sourceRef.subscribe(new HideObserver<T>(t));
    }

    public static final class HideObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;

        public Disposable upstream;

        public HideObserver(Observer<? super T> delegate) {
            this.downstream = delegate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts a Disposable only while upstream is still null; a second one is
            // disposed and reported instead of replacing the first.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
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
