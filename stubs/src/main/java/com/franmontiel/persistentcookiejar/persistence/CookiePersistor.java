// Stands in for PersistentCookieJar 1.0's CookiePersistor: where a jar would keep cookies across runs.
package com.franmontiel.persistentcookiejar.persistence;

public interface CookiePersistor {
}
