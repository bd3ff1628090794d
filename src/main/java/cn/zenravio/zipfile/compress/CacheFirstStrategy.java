package cn.zenravio.zipfile.compress;

import com.zhouyou.http.cache.model.CacheResult;

import java.lang.reflect.Type;
import java.util.Arrays;

public final class CacheFirstStrategy extends BaseCacheStrategy {

    /**
     * The cache source is listed first and the network second. take(1) keeps only the first
     * emission, so the network is queried only if the cache completes without emitting or fails.
     * concatDelayError holds the cache error until the network has been tried.
     */
    @Override
    public <T> Observable2<CacheResult<T>> execute(RxCache rxCache, String key, long time, Observable2<T> source, Type type) {
        Observable2<CacheResult<T>> fromCache = loadFromCache(rxCache, type, key, time, true);
        Observable2<CacheResult<T>> fromNetWork = this.<T>loadFromRemote(rxCache, key, source, false);
        return Observable2.concatDelayError(Arrays.asList(fromCache, fromNetWork)).take(1L);
    }

}
