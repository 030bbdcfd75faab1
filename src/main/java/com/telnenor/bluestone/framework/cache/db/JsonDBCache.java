/*
 * Stores Java objects as JSON text in named cache tables and reads them back. Each call builds a
 * short-lived JsonTableCache for the table and goes through the shared CacheDao. Values are
 * serialized and parsed with fastjson. Write methods are synchronized and first make sure the
 * table exists and is registered, while reads neither lock nor create tables.
 */
package com.telnenor.bluestone.framework.cache.db;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.framework.cache.CacheClearPolicy;
import com.telnenor.bluestone.framework.cache.CachePolicy;
import com.telnenor.bluestone.framework.cache.CacheReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Json 数据库持久化缓存类
 */
public class JsonDBCache {

    private CacheDao cacheDao;
    private CacheReport report;

    public JsonDBCache(CacheDao cacheDao, CacheReport report) {
        this.cacheDao = cacheDao;
        this.report = report;
    }

    public synchronized long saveOrUpdateToCache(String table, String key, Object so) {
        if (!ensureCacheTable(table)) {
            return -1;
        }
        // The save time is the current time in milliseconds; CachePolicy and CacheClearPolicy
        // later receive it as savedTimePoint.
        return new JsonTableCache(cacheDao, table, report).saveOrUpdate(key, new Date().getTime(),
                                                                        JSON.toJSONString(so));
    }

    public synchronized boolean batchUpdate(String table, Map<String, Object> map) {
        if (!ensureCacheTable(table)) {
            return false;
        }
        return new JsonTableCache(cacheDao, table, report).batchUpdate(new Date().getTime(), map);
    }

    /**
     * JsonTableCache.get returns an empty string for a miss, an error or a rejected entry, and
     * that becomes null here. Otherwise the JSON is parsed into valueClass.
     */
    public <T> T getFromCache(String table, String key, Class<T> valueClass,
                              CachePolicy cachePolicy) {
        String jsonData = new JsonTableCache(cacheDao, table, report).get(key, cachePolicy);
        if (StringUtils.isEmpty(jsonData)) {
            return null;
        } else {
            return JSON.parseObject(jsonData, valueClass);
        }
    }

    /**
     * Each stored JSON string is parsed into valueClass, in the table's query order.
     */
    public <T> List<T> allCacheObjects(String table, Class<T> valueClass) {
        List<String> jsonDatas = new JsonTableCache(cacheDao, table, report).allCachedJsonData();
        if (jsonDatas == null) {
            return new ArrayList<T>();
        } else {
            List<T> list = new ArrayList<T>();
            for (String data: jsonDatas) {
                list.add(JSON.parseObject(data, valueClass));
            }
            return list;
        }
    }

    public void clearTableCache(String table, CacheClearPolicy policy) {
        if (!StringUtils.isEmpty(table)) {
            new JsonTableCache(cacheDao, table, report).clear(policy);
        }
    }

    public void clearTableCache(String table) {
        if (!StringUtils.isEmpty(table)) {
            new JsonTableCache(cacheDao, table, report).clear();
        }
    }

    /**
     * Only the rows are deleted; the tables stay created and registered.
     */
    public synchronized void clearAllCache() {
        List<String> tables = cacheDao.getAllCachedTables();
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table: tables) {
            clearTableCache(table);
        }
    }

    public List<Object> allCacheKeysInTable(String table) {
        if (StringUtils.isEmpty(table)) {
            return new ArrayList<Object>();
        }
        return new JsonTableCache(cacheDao, table, report).allCacheKeys();
    }

    /**
     * False for an empty table name. Otherwise true only when a row for the key exists and
     * cachePolicy accepts its saved time.
     */
    public boolean isDataInCache(String table, String key, CachePolicy cachePolicy) {
        if (StringUtils.isEmpty(table)) {
            return false;
        }
        return new JsonTableCache(cacheDao, table, report).containsCacheKey(key, cachePolicy);
    }

    public long getSavedTimePointOfDataInCache(String table, String key) {
        if (StringUtils.isEmpty(table)) {
            return -1;
        }
        return new JsonTableCache(cacheDao, table, report).getSavedTimePointOfDataInCache(key);
    }

    /**
     * Checks the registry first, then creates and registers the table. Being synchronized, two
     * writers can't both see the table missing and register it twice.
     */
    private synchronized boolean ensureCacheTable(String table) {
        if (cacheDao.isCacheTableExist(table)) {
            return true;
        }

        boolean success = cacheDao.addCacheTable(table);
        if (success) {
            report.createCacheTable(table);
        } else {
            report.error("create cache table fail. table name is " + table);
        }
        return success;
    }

    public synchronized void uninit() {
        cacheDao.uninit();
    }
}
