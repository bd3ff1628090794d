package cn.zenravio.zipfile.compress;

/**
 * Signals completion or an error to a consumer. The disposable and cancellable setters accept
 * null.
 */
public interface Emitter3 {
    void onComplete();
    void onError(@NonNull3 Throwable error);
    boolean tryOnError(@NonNull3 Throwable error);
    boolean isDisposed();
    void setDisposable(@Nullable3 Disposable d);
    void setCancellable(@Nullable3 Cancellable c);
}
