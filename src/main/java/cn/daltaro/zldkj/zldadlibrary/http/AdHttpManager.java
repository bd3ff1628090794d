/*
 * Builds the single OkHttpClient used for ad calls and creates Retrofit AdApis services on top of
 * it. The constructor, reached through getInstance, wires up several things before handing the
 * builder to RetrofitUrlManager: a 50 MB disk cache, a connectivity-aware cache interceptor,
 * timeouts, connection retry, and cookies persisted in SharedPreferences. Each provideApi call
 * then builds a fresh Retrofit with RxJava2 call adapters and Gson conversion on that same client.
 */
package cn.daltaro.zldkj.zldadlibrary.http;

import cn.daltaro.zldkj.zldadlibrary.AdConstants;
import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;
import cn.daltaro.zldkj.zldadlibrary.ZldApiConfig;
import cn.daltaro.zldkj.zldadlibrary.http.api.AdApis;
import cn.zenravio.zipfile.compress.ApiClient;

import com.blankj.utilcode.util.NetworkUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdHttpManager {
    public OkHttpClient client;
    public static AdHttpManager instance;

    public AdHttpManager() {
        client = provideClient(okHttpBuilderProvider());
    }

    public static AdHttpManager getInstance() {
        synchronized (AdHttpManager.class) {
            if (instance == null) {
                instance = new AdHttpManager();
            }
        }
        return instance;
    }

    private OkHttpClient provideClient(OkHttpClient.Builder builder) {
        File cacheFile = new File(AdConstants.PATH_CACHE);
        // 1024 * 1024 * 50 = 52,428,800 bytes.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50); //50Mb 缓存的大小

        // When offline, the request is forced to be answered from the cache; when online, it goes
        // out unchanged.
        Interceptor cacheInterceptor = chain -> {
            Request request = chain.request();
            if (!NetworkUtils.isConnected()){
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }

            // Connectivity is checked again after the call returns, so it can differ from the
            // check made before the request.
            Response originalResponse = chain.proceed(request);
            if (NetworkUtils.isConnected()) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + 0)

                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")

                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline responses allow staleness up to 60 * 60 * 24 * 28 = 2,419,200 seconds,
                // that is 28 days.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        };

        // Added both as a network and as an application interceptor. The network pass rewrites
        // headers before OkHttp writes the response to the cache. The application pass also sees
        // responses that come from the cache.
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(cacheInterceptor);
        //设置缓存
        builder.cache(cache);
        //设置超时
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // Reads and writes may each take up to twice the 10-second connect limit.
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        //错误重连
        builder.retryOnConnectionFailure(true);

        //持久化cookie
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(ZldADInitializer.getApp())));

        // RetrofitUrlManager wraps the fully configured builder so the base URL can be switched at
        // runtime.
        return RetrofitUrlManager.getInstance().with( builder ).build();
    }

    private OkHttpClient.Builder okHttpBuilderProvider() {
        return new OkHttpClient.Builder();
    }

    private Retrofit.Builder retrofitBuilderProvider() {
        return new Retrofit.Builder();
    }

    private Retrofit createRetrofit(Retrofit.Builder builder, OkHttpClient client, String baseUrl) {
        return builder.baseUrl(baseUrl).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    public AdApis provideApi() {
        // The base URL comes from ApiClient.baseUrl applied to the configured API URL, not from
        // AdApis.HOST.
        Retrofit retrofit = createRetrofit(retrofitBuilderProvider(), client, ApiClient.baseUrl(ZldApiConfig.getInstance().getZldApiUrl()));
        return retrofit != null ? retrofit.create(AdApis.class) : null;
    }
}
