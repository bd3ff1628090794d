/*
 * Wraps a Single so that a two-argument consumer sees each terminal event before the downstream
 * does. A success is passed as (value, null) and an error as (null, error). If the consumer
 * throws, the downstream receives the consumer's error instead of the success, or both errors
 * combined. Fatal throwables are rethrown instead of delivered.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

public final class SingleDoOnError<T> extends Single<T> {
    public final SingleSource<T> source;
    public final ThrowingBiConsumer<? super T, ? super Throwable> onErrorConsumer;

    /**
     * The parameter is stored as the terminal-event consumer despite its name.
     */
    public SingleDoOnError(SingleSource<T> source, ThrowingBiConsumer<? super T, ? super Throwable> onSubscribe) {
        this.source = source;
        this.onErrorConsumer = onSubscribe;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnErrorObserver(observer));
    }

    public final class DoOnErrorObserver implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;

        public DoOnErrorObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            try {
                // The consumer runs first; if it throws, the value is dropped and the downstream
                // receives only the consumer's error.
                onErrorConsumer.accept(value, null);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            try {
                // Both failures are kept: the original error and the consumer's error go
                // downstream together in one CompositeException.
                onErrorConsumer.accept(null, e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                e = new CompositeException(e, ex);
            }
            downstream.onError(e);
        }
    }

}
