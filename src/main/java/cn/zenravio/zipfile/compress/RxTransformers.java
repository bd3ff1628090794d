package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching and response unwrapping for Observables. Most callers want the work on the IO
 * scheduler and the results on the main thread (applySchedulers and its other names).
 */
public class RxTransformers {

    /** Work on IO, results on the main thread. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn puts the upstream work on IO. observeOn moves only the emissions after it to
        // the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        // This and the names below, up to mainThreadTransformer, are aliases of applySchedulers.
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ioToMainThread() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> applyAsyncSchedulers() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> applyListSchedulers() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> observableTransformer() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> mainThreadTransformer() {
        return applySchedulers();
    }

    /** Subscribes on IO only; pair with mainThread/mainTransformer for the results. */
    public static <T> ObservableTransformer<T, T> io() {
        // Without observeOn, the results arrive on the IO thread.
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> ioTransformer() {
        // Alias of io(), as is ioTransformerAlt.
        return io();
    }

    public static <T> ObservableTransformer<T, T> ioTransformerAlt() {
        return io();
    }

    /** Delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> mainThread() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> mainTransformer() {
        return mainThread();
    }

    /** Work and results both on IO. */
    public static <T> ObservableTransformer<T, T> ioThreadTransformer() {
        // Results also stay on IO, so a subscriber must not touch views.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Unwraps a server response: its data on success (nothing when it has none), otherwise an error
     * carrying the server's message.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            // Only the SUCCESS status passes. Any other status becomes an error, even when data is
            // present.
            if (response.getStatus() == BaseResponse.SUCCESS) {
                // RxJava forbids null items, so a success without data completes empty and onNext
                // never runs.
                return response.getData() != null ? Observable.just(response.getData()) : Observable.<T>empty();
            }
            return Observable.error(new Exception(response.getMsg()));
        });
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResponse() {
        // Both names below are aliases of handleResult.
        return handleResult();
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleListResult() {
        return handleResult();
    }
}
