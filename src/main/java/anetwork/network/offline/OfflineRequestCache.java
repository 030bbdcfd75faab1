/*
 * Stores offline request payloads as raw byte arrays in a single MultiNBCache block named by the
 * key prefix, with get, put, remove and key listing. The constructor writes the context and store
 * name into static fields of CacheStoreInitializer, initializes it, then configures the block.
 * Every public method calls ensureInitialized again before touching the cache. Each cache call is
 * wrapped so any Throwable is logged and turned into a null or false result instead of being
 * thrown.
 */
package anetwork.network.offline;

import android.content.Context;

import anetwork.network.cache.CacheStoreInitializer;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;

import java.io.IOException;
import java.io.ObjectInputStream;

import mtopsdk.common.util.TBSdkLog;

public class OfflineRequestCache {

    private static final String TAG = "mtopsdk.OfflineRequestCache";

    /**
     * Used as the block name for every MultiNBCache call, so all instances read and write the same
     * block.
     */
    private final String CACHE_KEY_PREFIX = "OfflineRequest_";

    /**
     * The store name and context are static on CacheStoreInitializer, so constructing another
     * instance overwrites them for every user of that initializer.
     */
    public OfflineRequestCache(Context context, String storeName) {
        CacheStoreInitializer.storeName = storeName;
        CacheStoreInitializer.context = context;
        CacheStoreInitializer.ensureInitialized();
        configureBlock();
    }

    /**
     * Sets the block to size 5, uncompressed, unencrypted and removable; a false return or an
     * exception is only logged, so construction still succeeds.
     */
    private void configureBlock() {
        try {
            ConfigObject config = new ConfigObject();
            config.blockSize = 5;
            config.isCompress = false;
            config.isEncrypt = false;
            config.isRemovable = true;
            boolean result = MultiNBCache.setBlockConfig(CACHE_KEY_PREFIX, config);
            if (result) {
                TBSdkLog.d(TAG, "MultiNBCache setBlockConfig succeed -- BlockName: " + CACHE_KEY_PREFIX);
            } else {
                TBSdkLog.d(TAG, "MultiNBCache setBlockConfig failed -- BlockName: " + CACHE_KEY_PREFIX);
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "MultiNBCache setBlockConfig failed." + "---" + e.toString());
        }
    }

    /**
     * Returns the stored bytes for cacheKey, or null when the key is absent or the read throws;
     * the absent case is logged only when SDK logging is enabled.
     */
    public byte[] getRequest(String cacheKey) {
        CacheStoreInitializer.ensureInitialized();
        byte[] result = null;
        ObjectInputStream objectInputStream = null;
        try {
            result = MultiNBCache.readWithNoEncrypt(CACHE_KEY_PREFIX, cacheKey);
            if (result != null) {
                return result;
            } else {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.e(TAG, "[get] query offline request from cachestore is null; cacheKey=" + cacheKey);
                }
                return result;
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[get] query query offline request from cachestore failed." + "---" + e.toString());
            return result;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "[get] close ObjectInputStream error  --- " + e.toString());
                }
            }
        }
    }

    public boolean putRequest(String cacheKey, byte[] content) {
        CacheStoreInitializer.ensureInitialized();
        boolean result = false;
        try {
            // Returns the cache's own result, or false when the write throws.
            result = MultiNBCache.writeWithNoEncrypt(CACHE_KEY_PREFIX, cacheKey, content, true, -1);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[put] offline request cache failed." + "---" + e.toString());
        }
        return result;
    }

    public boolean removeRequest(String cacheKey) {
        CacheStoreInitializer.ensureInitialized();
        boolean result = false;
        try {
            result = MultiNBCache.removeWithNoEncrypt(CACHE_KEY_PREFIX, cacheKey);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[remove] remove cacheItem cacheKey=" + cacheKey + " error." + "---" + e.toString());
        }
        // Logged even after an exception, in which case result is still false.
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "[remove] execute remove cacheItem cacheKey=" + cacheKey + ";result=" + result);
        }
        return result;
    }

    /**
     * Returns null rather than an empty array when listing throws, so callers must check for null.
     */
    public String[] getAllKeys() {
        CacheStoreInitializer.ensureInitialized();

        String[] result = null;
        try {
            result = MultiNBCache.getAllKey(CACHE_KEY_PREFIX);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[get] get all keys for blockName=" + CACHE_KEY_PREFIX + " fails." + "---" + e.toString());
        }
        return result;
    }
}
