/*
 * Cache manager that maps each cache operation onto a JSON database cache. Each data class gets
 * its own table, and cache keys are turned into strings with String.valueOf. Loads and existence
 * checks are filtered by a maximum-age policy built from the expiry time passed in. Single-key
 * removal goes through a key-based clear policy, and whole-class removal clears that class's
 * table.
 */
package com.telnenor.bluestone.network;

import com.telnenor.bluestone.framework.cache.db.JsonDBCache;
import com.telnenor.bluestone.framework.cache.policy.CacheKeyClearPolicy;
import com.telnenor.bluestone.framework.cache.policy.MaxAliveCachePolicy;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AitaobaoCacheManager extends CacheManager {

    /**
     * Shared store behind every operation; whoever constructs this manager supplies it.
     */
    private JsonDBCache mJsonDBCache;

    public AitaobaoCacheManager(JsonDBCache jsonDBCache) {
        mJsonDBCache = jsonDBCache;
    }

    @Override
    public <T> List<Object> getAllCacheKeys(Class<T> clazz) {
        return mJsonDBCache.allCacheKeysInTable(toTableName(clazz));
    }

    @Override
    public <T> T loadDataFromCache(Class<T> clazz, Object cacheKey, long maxTimeInCacheBeforeExpiry) throws CacheLoadingException, CacheCreationException {
        return mJsonDBCache.getFromCache(toTableName(clazz), String.valueOf(cacheKey), clazz, new MaxAliveCachePolicy(maxTimeInCacheBeforeExpiry));
    }

    @Override
    public <T> List<T> loadAllDataFromCache(Class<T> clazz) throws CacheLoadingException, CacheCreationException {
        return mJsonDBCache.allCacheObjects(toTableName(clazz), clazz);
    }

    @Override
    public <T> T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheCreationException, CacheSavingException {
        // The table comes from the runtime class of data, so a subclass instance is stored under
        // its own table rather than its declared type's table.
        mJsonDBCache.saveOrUpdateToCache(toTableName(data.getClass()), String.valueOf(cacheKey), data);
        return data;
    }

    @Override
    public boolean isDataInCache(Class<?> clazz, Object cacheKey, long maxTimeInCacheBeforeExpiry) throws CacheCreationException {
        return mJsonDBCache.isDataInCache(toTableName(clazz), String.valueOf(cacheKey), new MaxAliveCachePolicy(maxTimeInCacheBeforeExpiry));
    }

    @Override
    public Date getDateOfDataInCache(Class<?> clazz, Object cacheKey) throws CacheCreationException, CacheLoadingException {
        // A stored time of -1 means no entry exists for the key.
        long date = mJsonDBCache.getSavedTimePointOfDataInCache(toTableName(clazz), String.valueOf(cacheKey));

        if (date == -1) {
            // A missing entry is reported as a creation exception rather than a loading exception.
            throw new CacheCreationException("can not find date of cachekey " + cacheKey);
        }

        return new Date((date));
    }

    @Override
    public boolean removeDataFromCache(Class<?> clazz, Object cacheKey) {
        mJsonDBCache.clearTableCache(toTableName(clazz), new CacheKeyClearPolicy(String.valueOf(cacheKey)));
        return true;
    }

    @Override
    public void removeAllDataFromCache(Class<?> clazz) {
        mJsonDBCache.clearTableCache(toTableName(clazz));
    }

    @Override
    public void removeAllDataFromCache() {
        mJsonDBCache.clearAllCache();
    }

    /**
     * Dots in the fully qualified name become underscores; for example,
     * com.telnenor.bluestone.model.Square becomes com_telnenor_bluestone_model_Square.
     */
    private String toTableName(Class<?> clazz) {
        return StringUtils.replace(clazz.getName(), ".", "_");
    }

}
