/*
 * Adapts a MaybeSource into a Single: subscribeActual subscribes a MaybeToSingleObserver to the
 * upstream, which passes success values and errors straight through. On empty completion it emits
 * the default item or, when that is null, a NoSuchElementException. The observer is also the
 * Disposable given downstream, so disposing the Single cancels the Maybe subscription. Each
 * terminal callback sets upstream to DISPOSED before signalling.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;
import io.reactivex.Single;
import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;
import io.reactivex.MaybeSource;
import io.reactivex.SingleObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

/**
 * Converts a {@link MaybeSource} into a single value; an empty source yields the default item,
 * or a {@link NoSuchElementException} when no default item is set.
 *
 * @param <T> the value type
 */
public final class MaybeToSingleWithDefault<T>  extends Single<T> implements HasUpstreamMaybeSource<T> {

    public final MaybeSource<T> upstream;

    /**
     * A null default means an empty source always ends in an error.
     */
    public final T defaultItem;

    public MaybeToSingleWithDefault(MaybeSource<T> source, T defaultItem) {
        this.upstream = source;
        this.defaultItem = defaultItem;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        upstream.subscribe(new MaybeToSingleObserver<T>(observer, defaultItem));
    }

    @Override
    public MaybeSource<T> source() {
        return upstream;
    }

    public static final class MaybeToSingleObserver<T> implements MaybeObserver<T>, Disposable {


        public Disposable upstream;

        public final SingleObserver<? super T> downstream;

        public final T defaultValue;

        public MaybeToSingleObserver(SingleObserver<? super T> downstream, T defaultValue) {
            this.downstream = downstream;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            // The real upstream is disposed first and then replaced by DISPOSED, so isDisposed
            // reports true without keeping the old reference.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second subscription: the new Disposable is disposed and
            // downstream gets no second onSubscribe.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Marking DISPOSED before signalling makes isDisposed true once any terminal event has
            // arrived.
            upstream = DisposableHelper.DISPOSED;

            downstream.onSuccess(value);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;

            T v = defaultValue;
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException("The MaybeSource is empty"));
            }
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;

            downstream.onError(e);
        }
    }
}
