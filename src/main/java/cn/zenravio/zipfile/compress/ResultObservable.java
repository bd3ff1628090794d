/*
 * Exposes an upstream source as a single Result<T>; each subscription subscribes the source again
 * through a ResultObserver wrapping the downstream observer.
 */
package cn.zenravio.zipfile.compress;

@Marker
public final class ResultObservable<T> extends SingleObservable<Result<T>> {

    public final UpstreamSource source;

    public ResultObservable(UpstreamSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Result<T>> observer) {
        source.subscribe(new ResultObserver<>(observer));
    }
}
