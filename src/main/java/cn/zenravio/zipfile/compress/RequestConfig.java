/*
 * Holds mutable HTTP client settings with defaults set at construction: 5 retries, 60000 for both
 * read and write timeouts, a 5242880-byte cache, 2 threads, caching on and debug off. The cache
 * mode starts at 0, and the base URL and cache path start as null. Apart from the exclude list,
 * every setter stores its value unchecked.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestConfig {

    public static final int DEFAULT_RETRY_LIMIT = 2;
    public int cacheMode;
    public String baseUrl;
    public int retryCount = 5;
    public int readTimeout = 60 * 1000;
    public int writeTimeout = 60 * 1000;
    /**
     * 1024 * 1024 * 5 = 5242880 bytes.
     */
    public long maxCacheSize = 1024 * 1024 * 5;
    public String cachePath;
    public int threadCount = 2;
    public List<String> excludeList = new ArrayList<>();
    public boolean useCache = true;
    public boolean debugEnabled = false;

    public static RequestConfig create() {
        return new RequestConfig();
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * A read-only view: callers cannot change it, but later setExcludeList calls show through it.
     */
    public List<String> getExcludeList() {
        return Collections.unmodifiableList(excludeList);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小 单位字节 默认5 * 1024 * 1024
     */
    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * 设置缓存大小
     *
     * @param maxCacheSize 缓存大小 单位字节 默认5 * 1024 * 1024
     */
    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * 获取缓存文件目录
     *
     * @return 缓存目录
     */
    public String getCachePath() {
        return cachePath;
    }

    /**
     * 设置缓存文件目录
     *
     * @param cachePath 缓存路径
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setExcludeList(List<String> excludeList) {
        if (excludeList == null || excludeList.size() == 0) {
            throw new IllegalArgumentException("cname exclude list should not be null.");
        }
        this.excludeList.clear();

        for (String entry : excludeList) {
            if (entry.contains("://")) {
                this.excludeList.add(entry.substring(entry.indexOf("://") + "://".length()));
            } else {
                this.excludeList.add(entry);
            }
        }
    }
}
