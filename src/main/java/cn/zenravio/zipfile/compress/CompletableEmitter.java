/*
 * Lets an asynchronous operation report a single outcome, either completion or an error, to its
 * consumer. It also lets a Disposable or Cancellable be tied to the operation and tells whether
 * the consumer has already been disposed.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.disposables.Disposable;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Signals completion or an error to a consumer. The disposable and cancellable setters accept
 * null.
 */
public interface CompletableEmitter {
    void onComplete();
    void onError(@NonNull Throwable error);
    boolean tryOnError(@NonNull Throwable error);
    boolean isDisposed();
    void setDisposable(@Nullable Disposable d);
    void setCancellable(@Nullable Cancellable c);
}
