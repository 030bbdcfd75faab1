/*
 * One row of a cache table: the key, the save time in milliseconds since the epoch, and the value
 * as JSON text. The COLUMN_ constants name the columns that CacheDao creates, reads and writes.
 */
package com.telnenor.bluestone.framework.cache.db;

/**
 * Json 缓存数据实体
 */
public class CacheData {

    public static final String TABLE_NAME = "cache_data";

    public static final String COLUMN_CACHE_KEY = "cache_key";
    public static final String COLUMN_SAVED_TIME_POINT = "saved_time_point";
    public static final String COLUMN_DATA = "data";

    private String cacheKey;
    private long savedTimePoint;
    private String data;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public long getSavedTimePoint() {
        return savedTimePoint;
    }

    public void setSavedTimePoint(long savedTimePoint) {
        this.savedTimePoint = savedTimePoint;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
