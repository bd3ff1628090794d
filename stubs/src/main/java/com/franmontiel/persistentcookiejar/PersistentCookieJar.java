// Stands in for PersistentCookieJar 1.0 (com.franmontiel.persistentcookiejar.PersistentCookieJar):
// an in-memory OkHttp CookieJar that saves the responses' cookies in its cache and sends the
// unexpired ones matching each request's URL.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private final CookieCache cache;

    /**
     * The persistor is ignored here, unlike the library's jar, which loads and saves cookies
     * through it.
     */
    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        return valid;
    }
}
