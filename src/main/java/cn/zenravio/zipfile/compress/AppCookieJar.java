/*
 * Adapts a shared CookieStore to OkHttp's CookieJar. Cookies from responses are added per URL, and
 * requests load them back; extra methods let app code add, bulk-save or clear cookies directly.
 * The store and context are static, so every instance reads and writes one store.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 自定义Cookie存储的方式
 */
public class AppCookieJar implements CookieJar {

    public static Context appContext;
    public static CookieStore cookieStore ;

    public AppCookieJar(Context context) {
        appContext = context;
        // Only the first construction builds the store; later instances reuse it even though
        // appContext is overwritten with the newest context.
        if(cookieStore==null){
            cookieStore = new CookieStore(context);
        }
    }

    public void saveCookies(List<Cookie> list){
        cookieStore.save(list);
    }

    public CookieStore getCookieStore(){
        return cookieStore;
    }

    public void addCookie(HttpUrl url,Cookie cookie){cookieStore.put(url,cookie);}


    public void saveCookie(HttpUrl url,Cookie cookie){
        if(cookie!=null){
            cookieStore.add(url,cookie);
        }
    }

    public void clearCookies(){
        cookieStore.clear();
    }

    /**
     * 从本地存储读取该httpUrl的cookie
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {

        List<Cookie> cookies =cookieStore.load(httpUrl);

        // Falls back to an empty list so OkHttp never receives null.
        if(cookies==null){
            cookies = new ArrayList<Cookie>();
        }
        return cookies;
    }

    /**
     * 把响应中的cookie存储到本地
     */
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {

            if(list!=null&&list.size()>0){
                for (Cookie cookie:list){
                    cookieStore.add(httpUrl,cookie);
                }

            }

    }
}
