// Stands in for RxEasyHttp 2.x's CacheResult: a response and whether it came from the cache.
package com.zhouyou.http.cache.model;

public class CacheResult<T> {
    public boolean isFromCache;
    public T data;
}
