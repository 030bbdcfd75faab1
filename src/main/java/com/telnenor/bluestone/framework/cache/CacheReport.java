/*
 * Receives cache events from the DAO and table caches: hits, misses, errors, table creation,
 * clears and writes. error() writes its message to the log under the "cache_report" tag.
 */
package com.telnenor.bluestone.framework.cache;

import com.telnenor.bluestone.utils.AliLog;

import java.util.List;

/**
 * cache 事件通知类，该类可以扩展，用于统计cache命中率，错误等
 */
public class CacheReport {

    private static int hitCount = 0;
    private static int unHitCount = 0;

    public void hit(String cacheKey) {

    }

    public void unHit(String cacheKey) {

    }

    public void error(String log) {
        AliLog.LogE("cache_report", log);
    }

    public void createCacheTable(String tableName) {

    }

    public void clear(String tableName) {

    }

    public void clear(String tableName, List<String> keys) {

    }

    public static void addOrUpdateCacheData(String tableName, String jsonData) {

    }
}
