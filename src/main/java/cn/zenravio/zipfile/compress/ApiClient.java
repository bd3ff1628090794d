package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of Apis: OkHttp, the RxJava 2 call adapter and Gson. A call whose
 * Domain-Name header is "img" or "tx_token" goes to IMAGE_BASE_URL or TENCENT_YZF_BASE_URL, the
 * others to JIEYA_BASE_URL.
 */
public class ApiClient {
    /**
     * When this system property is set (e.g. "http://127.0.0.1:8080/"), every base URL of the
     * backend points at it; unset, the code's own addresses stay.
     */
    public static final String BASE_URL_PROPERTY = "app.backend.url";

    /**
     * Created lazily by getInstance and then shared; calling the public constructor makes a
     * separate client.
     */
    public static ApiClient instance;
    public Apis api;

    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    public ApiClient() {
        // Every request passes through route before it is sent, so the base URL can change per
        // call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(ApiClient::route)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        // Retrofit resolves calls against JIEYA_BASE_URL. route assumes this when it cuts that
        // prefix off.
        api = new Retrofit.Builder().baseUrl(Apis.JIEYA_BASE_URL).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Apis.class);
    }

    public Apis getApi() {
        return api;
    }

    /**
     * The base URL to call for one the code names: the BASE_URL_PROPERTY setting if set.
     */
    public static String baseUrl(String url) {
        return System.getProperty(BASE_URL_PROPERTY, url);
    }

    private static Response route(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The header only selects a base URL and is removed before the request leaves.
        String domain = request.header("Domain-Name");
        String base = "img".equals(domain) ? Apis.IMAGE_BASE_URL
                : "tx_token".equals(domain) ? Apis.TENCENT_YZF_BASE_URL : Apis.JIEYA_BASE_URL;
        // Cutting the JIEYA_BASE_URL prefix leaves the path and query, which are then joined to
        // the chosen base.
        String path = request.url().toString().substring(Apis.JIEYA_BASE_URL.length());
        // When the system property is set, it replaces all three bases alike, so image and token
        // calls go to it as well.
        return chain.proceed(request.newBuilder().removeHeader("Domain-Name").url(baseUrl(base) + path).build());
    }
}
