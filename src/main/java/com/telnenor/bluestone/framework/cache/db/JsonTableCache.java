/*
 * Wraps one named cache table. It builds CacheData rows from keys and JSON text and calls
 * CacheDao. It then turns failures into plain return values while reporting hits, misses and
 * errors. It holds no state beyond the DAO, the table name and the report.
 */
package com.telnenor.bluestone.framework.cache.db;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.framework.cache.CacheClearPolicy;
import com.telnenor.bluestone.framework.cache.CachePolicy;
import com.telnenor.bluestone.framework.cache.CacheReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 单个 table 的 Json cache 类
 */
public class JsonTableCache {

    private CacheDao cacheDao;
    private String tableName;
    private CacheReport report;

    public JsonTableCache(CacheDao cacheDao, String tableName, CacheReport report) {
        this.cacheDao = cacheDao;
        this.tableName = tableName;
        this.report = report;
    }

    /**
     * Any key type is stored as String.valueOf(key). Returns the row id, or -1 both when replace
     * reports failure and when it throws; both paths report the key and data.
     */
    public long saveOrUpdate(Object key, long currTime, String data) {
        CacheData cacheData = new CacheData();
        cacheData.setCacheKey(String.valueOf(key));
        cacheData.setSavedTimePoint(currTime);
        cacheData.setData(data);
        try {
            long result = cacheDao.addOrUpdateCacheData(tableName, cacheData);
            if (result == -1) {
                report.error("save data to cache table error. cache key is:" + cacheData.getCacheKey()
                                     + ", data is:" + data);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            report.error(
                    "save data to cache table error. cache key is:" + cacheData.getCacheKey()
                            + ", data is:" + data);
            return -1;
        }
    }

    /**
     * Every entry gets the same currTime and has its value serialized to JSON. An empty map
     * returns true without opening a transaction.
     */
    public boolean batchUpdate(long currTime, Map<String, Object> map) {
        List<CacheData> cacheList = new ArrayList<CacheData>();
        for (String key: map.keySet()) {
            CacheData cacheSo = new CacheData();
            cacheSo.setCacheKey(key);
            cacheSo.setData(JSON.toJSONString(map.get(key)));
            cacheSo.setSavedTimePoint(currTime);
            cacheList.add(cacheSo);
        }
        if (cacheList.size() == 0) {
            return true;
        }
        return cacheDao.batchUpdate(tableName, cacheList);
    }

    /**
     * Returns "" for an empty key, a query error, a missing row, or a row the policy rejects, and
     * counts each of these as a miss. A null policy accepts any stored row.
     */
    public String get(String key, CachePolicy cachePolicy) {
        if (StringUtils.isEmpty(String.valueOf(key))) {
            return "";
        }
        CacheData data;
        try {
            data = cacheDao.getCacheData(tableName, key);
        } catch (Exception e) {
            report.unHit(key);
            return "";
        }

        if (data == null) {
            report.unHit(key);
            return "";
        } else {
            if (cachePolicy != null && !cachePolicy.isValid(key, data.getSavedTimePoint())) {
                report.unHit(key);
                return "";
            } else {
                report.hit(key);
                return data.getData();
            }
        }
    }

    public List<String> allCachedJsonData() {
        return cacheDao.getAllCachedJson(tableName);
    }

    public synchronized void clear(CacheClearPolicy cachePolicy) {
        cacheDao.clear(tableName, cachePolicy);
    }

    public void clear() {
        cacheDao.clear(tableName);
    }

    public List<Object> allCacheKeys() {
        return cacheDao.getAllCachedKeys(tableName);
    }

    /**
     * Returns -1 when the key is absent and also when the query throws, such as for a table never
     * created.
     */
    public long getSavedTimePointOfDataInCache(String key) {
        long timePoint = -1;
        try {
            timePoint = cacheDao.getSavedTimePointOfDataInCache(tableName, key);
        } catch (Exception e) {
        }
        return timePoint;
    }

    public boolean containsCacheKey(String cacheKey, CachePolicy cachePolicy) {
        return cacheDao.containsCacheKey(tableName, cacheKey, cachePolicy);
    }
}
