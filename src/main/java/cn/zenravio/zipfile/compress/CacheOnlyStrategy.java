/*
 * Implements a cache strategy whose load ignores cacheValidTime and type and passes the store, key
 * and source to loadSource with the flag false.
 */
package cn.zenravio.zipfile.compress;

import com.zhouyou.http.cache.model.CacheResult;

import java.lang.reflect.Type;

public final class CacheOnlyStrategy extends CacheStrategyBase {
    @Override
    public <T> Observable2<CacheResult<T>> load(final CacheStore lazyRequest, String cacheKey, long cacheValidTime, Observable2<T> source, Type type) {
        return loadSource(lazyRequest,cacheKey, source,false);
    }
}
