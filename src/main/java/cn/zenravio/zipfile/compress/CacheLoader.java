/*
 * Declares loading a CacheResult for a cache key, a maximum time, a raw observable and a target
 * type.
 */
package cn.zenravio.zipfile.compress;

import com.zhouyou.http.cache.model.CacheResult;

import java.lang.reflect.Type;

public interface CacheLoader {
    <T> Observable2<CacheResult<T>> loadCache(CacheRequest cacheRequest, String key, long maxTime, Observable2<T> rawObservable, Type type);
}
