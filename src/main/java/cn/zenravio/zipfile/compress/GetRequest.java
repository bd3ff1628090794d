/*
 * Issues GET requests through the API service, using the URL and its query-parameter map. The
 * response passes through one pipeline. It maps the body to the caller's result type, switches
 * schedulers by the sync flag, applies the cache transformer for the current cache mode, and
 * retries with delay. Callback methods subscribe to that pipeline. The observable methods return
 * it with each cache wrapper removed. build() is called on the request before the observable is
 * created.
 */
package cn.zenravio.zipfile.compress;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.cache.model.CacheResult;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    public <T> Disposable subscribeWithType(final CallbackProxy<? extends ApiResult<T>, T> callBack) {
        Observable2 observable = ((GetRequest) build()).toCacheResultObservable(apiService.get(url, params.urlParamsMap), callBack);
        Type type = callBack.getCallback().getRawType();
        // A callback that asks for CacheResult itself gets the wrapper unchanged; any other raw
        // type has the wrapper mapped away, so the callback receives plain T.
        if (CacheResult.class != type) {
            return
                    (Disposable) observable.compose(new ObservableTransformer<CacheResult<T>, T>() {
                                @Override
                                public Observable<T> apply(@NonNull Observable2<CacheResult<T>> upstream) {
                                    return upstream.map(new CacheResultFunction<>());
                                }
                            })
                            .subscribeWith(new CallbackSubscriber<>(context, callBack.getCallback()));
        } else {
            return
                    (Disposable) observable
                            .subscribeWith(new CallbackSubscriber<>(context, callBack.getCallback()));
        }
    }

    /**
     * Wraps the plain callback in an anonymous proxy subclass and delegates to subscribeWithType.
     */
    public <T> Disposable subscribeCallback(final RequestCallback<T> callBack) {
        return subscribeWithType(new CallbackProxy<ApiResult<T>, T>(callBack) {
        });
    }

    /**
     * Same stages as toCacheResultObservable, but the type and cache-call type come from the type
     * proxy. The last step always unwraps the cache result, so subscribers see only the value.
     */
    public <T> Observable2<T> toObservable(TypeProxy<? extends ApiResult<T>, T> typeToken) {
        return ((GetRequest) build()).getOObservable().map(new ApiResultFunction<>(typeToken.getType()))
                .compose(syncRequest ? RxSchedulers.syncTransformer() : RxSchedulers.asyncTransformer())
                .compose(cacheManager.transformer(cacheMode, typeToken.getCallType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryIncreaseDelay))
                .compose(new ObservableTransformer() {
                    @Override
                    public Observable apply(@NonNull Observable2 upstream) {
                        return upstream.map(new CacheResultFunction());
                    }
                });
    }

    /**
     * Both convenience overloads wrap their class or type in an anonymous type proxy and share
     * toObservable.
     */
    public <T> Observable2<T> toObservableOfClass(Class<T> clazz) {
        return toObservable(new TypeProxy<ApiResult<T>, T>(clazz) {
        });
    }

    public <T> Observable2<T> toObservableOfType(Type type) {
        return toObservable(new TypeProxy<ApiResult<T>, T>(type) {
        });
    }

    public final <T> Observable2<CacheResult<T>> toCacheResultObservable(Observable2 responseBodyObservable, CallbackProxy<? extends ApiResult<T>, T> typeToken) {
        return responseBodyObservable.map(new ApiResultFunction<>(typeToken != null ? typeToken.getType() : new TypeToken<ResponseBody>(){}.getType()))
                .compose(syncRequest ? RxSchedulers.syncTransformer() : RxSchedulers.asyncTransformer())
                .compose(cacheManager.transformer(cacheMode, typeToken.getCallback().getType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryIncreaseDelay));
    }

    @Override
    public Observable2<ResponseBody> getOObservable() {
        return apiService.get(url, params.urlParamsMap);
    }
}
