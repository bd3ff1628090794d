/*
 * Runs a seeded scan: each subscription calls seedSupplier for its own starting value, then
 * subscribes the source with a ScanObserver.SeedObserver that holds that seed, the accumulator and
 * the downstream observer. If the supplier throws, the error is sent to the observer through
 * EmptyDisposable.error and the source is not subscribed.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class ObservableScanSeed<T, R> extends Observable3<R> {
        public final ObservableSource<T> source;
        public final Callable<R> seedSupplier;
        public final BiFunction<R, ? super T, R> accumulator;

        public ObservableScanSeed(ObservableSource<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
            this.source = source;
            this.seedSupplier = seedSupplier;
            this.accumulator = accumulator;
        }

        @Override
        public void subscribeActual(SingleObserver<? super R> observer) {
            R s;
            try {
                s = ObjectHelper2.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
            } catch (Throwable ex) {
                Exceptions.OooO0O0(ex);
                EmptyDisposable.error(ex, observer);
                return;
            }
            source.subscribe(new ScanObserver.SeedObserver<T, R>(observer, accumulator, s));
        }
    }
