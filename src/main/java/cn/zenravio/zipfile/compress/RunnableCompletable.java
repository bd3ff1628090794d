package cn.zenravio.zipfile.compress;

public final class RunnableCompletable extends Completable {

    public final Runnable runnable;

    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Disposable d = io.reactivex.disposables.Disposables.OooO0O0();
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            } else {
                CrashHandler.onError(ex);
            }
            return;
        }
        // Completion is not signalled if the subscription was disposed during the run.
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
