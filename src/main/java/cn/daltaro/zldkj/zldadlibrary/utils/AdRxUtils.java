package cn.daltaro.zldkj.zldadlibrary.utils;

import cn.daltaro.zldkj.zldadlibrary.AdConstants;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for the ad library's requests.
 */
public class AdRxUtils {

    /**
     * Request and result both on the IO scheduler.
     */
    public static <T> ObservableTransformer<T, T> rxIOSchedulerHelper() {
        // Results are observed on IO too, so views must not be touched without switching to the
        // main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Unwraps a successful answer to its data (keeping the server time); any other status is an
     * error with the answer's message.
     */
    public static <T> ObservableTransformer<AdBaseResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            // A success with null data is also an error, since RxJava 2 does not allow null items.
            if (response.getStatus() == AdBaseResponse.SUCCESS && response.getData() != null) {
                // server_time changes only on a successful answer.
                AdConstants.server_time = response.getServer_time();
                return Observable.just(response.getData());
            }
            return Observable.error(new Exception(response.getMsg()));
        });
    }
}
