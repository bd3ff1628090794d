/*
 * Base for RxJava Observables that hold one upstream Observable, given at construction and
 * returned by the final source() method of HasUpstreamObservableSource.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.Observable;
import io.reactivex.internal.fuseable.HasUpstreamObservableSource;

public abstract class SourceWrapper<T, U> extends Observable<U> implements HasUpstreamObservableSource<T> {

    @Override
    final public Observable<T> source() {
        return sourceRef;
    }

    public SourceWrapper(Observable<T> sourceRef) {
        this.sourceRef = sourceRef;
    }

    public final Observable<T> sourceRef;
}
