// Stands in for PersistentCookieJar 1.0's SharedPrefsCookiePersistor. The stand-in jar keeps its
// cookies in memory only, so nothing is written here.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    public SharedPrefsCookiePersistor(Context context) {
    }
}
