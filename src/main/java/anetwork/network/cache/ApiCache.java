/*
 * Stores RpcCache objects in the MultiNBCache store as Java-serialized bytes, addressed by a block
 * name and a cache key, and manages blocks and their settings. Every store operation first asks
 * CacheStoreInitializer.ensureInitialized through isCacheEnabled. When the store is not ready, the
 * operation returns null or false without touching it. The constructor only hands the context and
 * store name to CacheStoreInitializer for that lazy setup. Successful writes report their time and
 * size to ApiCacheStatistics.recordWrite, and store or serialization errors are caught and logged,
 * so callers see null or false rather than an exception.
 */
package anetwork.network.cache;

import android.content.Context;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * APICACHE缓存，使用taobao.nbcache提供的接口 <br/>
 * 主要功能<br>
 * 1、记录CacheStore的初始化参数，使用前检查CacheStore是否已初始化<br>
 * 2、基于taobao.nbcache的get,put,remove,setBlockConfig等缓存的操作. <br>
 * 3、写入RpcCache成功后使用ApiCacheStatistics记录写缓存的统计参数 <br>
 */
public class ApiCache implements Cache {

    private static final String TAG = "mtopsdk.ApiCache";

    /**
     * Records context and storeName in CacheStoreInitializer's static fields only while
     * initialization has not completed. The store is not opened here but on the first
     * ensureInitialized call off the main thread. If several instances are created before that,
     * the last one's arguments are used; arguments given after it are ignored.
     */
    public ApiCache(Context context, String storeName) {
        if (!CacheStoreInitializer.initialized) {
            CacheStoreInitializer.storeName = storeName;
            CacheStoreInitializer.context = context;
        }
    }

    /**
     * Returns null when the store is not ready, when nothing is stored under cacheKey in
     * cacheBlockName, or when reading or deserializing fails; otherwise it returns the
     * deserialized RpcCache. No read statistics are recorded here.
     */
    @Override
    public RpcCache getCache(String cacheKey, String cacheBlockName) {
        if (!isCacheEnabled()) {
            return null;
        }
        long start = System.currentTimeMillis();

        RpcCache cacheItem = null;
        ObjectInputStream oi = null;
        try {
            byte[] result = MultiNBCache.read(cacheBlockName, cacheKey);
            if (result == null) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "[get] query cacheItem from cachestore is null; cacheKey="
                            + cacheKey + " ,cacheBlockName=" + cacheBlockName);
                }
                return null;
            }

            ByteArrayInputStream bi = new ByteArrayInputStream(result);
            // Constructing the ObjectInputStream already reads the serialization header, so bytes
            // that are not a serialized object fail here, leave oi null and end in the catch with
            // a null result.
            oi = new ObjectInputStream(bi);
            // A stored object of another class throws ClassCastException here, which the Throwable
            // catch turns into a null return.
            cacheItem = (RpcCache) oi.readObject();
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog
                        .d(TAG,"[get] query cachestore and deserialize RpcCache time cost(ms):"+ (System.currentTimeMillis() - start) +
                                ",cacheKey=" + cacheKey + ",cacheBlockName=" + cacheBlockName);
            }

        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[get] query cachestore and deserialize RpcCache from CacheStore failed.---" + e.toString());
        } finally {
            // Closing oi also closes the wrapped ByteArrayInputStream; a close failure is only
            // logged and does not change the result.
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "[get] close ObjectInputStream error  --- " + e.toString());
                }
            }
        }

        return cacheItem;
    }

    /**
     * Serializes cacheItem with ObjectOutputStream, so RpcCache and everything it references must
     * be Serializable; a NotSerializableException is caught and logged, and false is returned.
     * Otherwise returns what MultiNBCache.write reports, or false when the store is not ready.
     */
    @Override
    public boolean putCache(String cacheKey, String cacheBlockName,
                            RpcCache cacheItem) {
        boolean success = false;
        if (!isCacheEnabled()) {
            return success;
        }
        long start = System.currentTimeMillis();

        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        byte[] data = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(cacheItem);
            data = bo.toByteArray();
            success = MultiNBCache
                    .write(cacheBlockName, cacheKey, data, true, -1);
            // timeCost covers both serialization and the store write, because start was taken
            // before the streams were created.
            long timeCost = System.currentTimeMillis() - start;
            // Statistics are recorded only for successful writes. recordWrite ignores a CacheStat
            // whose isWriteStat is false, so it is set here. writeSize gets the serialized byte
            // count, e.g. a 1536-byte payload adds 1536.
            if (success) {
                CacheStat cacheStat = new CacheStat();
                cacheStat.isWriteStat = true;
                cacheStat.writeTimeCost = timeCost;
                cacheStat.writeSize = data != null ? data.length : 0L;
                ApiCacheStatistics.recordWrite(cacheStat);
            }
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d(TAG,
                        "[put]put RpcCache result=" + success
                                + ", time cost(ms):" + timeCost + ", cacheKey="
                                + cacheKey + ", cacheBlockName="
                                + cacheBlockName);
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG,
                    "[put] serialize RpcCache or write Cache failed.---" + e.toString());
        } finally {
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "[get] close ObjectOutputStream error  --- " + e.toString());
                }
            }
        }

        return success;
    }


    /**
     * 判断cacheStore初始化是否完成
     */
    private boolean isCacheEnabled() {
        // On the main thread this returns false until some background call has completed
        // initialization, so every operation there returns null or false instead of blocking.
        return CacheStoreInitializer.ensureInitialized();
    }

    /**
     * Clears every item in cacheBlockName through MultiNBCache.removeBlock; returns false when the
     * store is not ready or the call throws.
     */
    public boolean removeBlock(String cacheBlockName) {
        boolean success = false;

        if (isCacheEnabled()) {
            try {
                success = MultiNBCache.removeBlock(cacheBlockName);
            } catch (Throwable e) {
                TBSdkLog.e(TAG,
                        "[remove] remove blockName=" + cacheBlockName
                                + " error.---" + e.toString());
            }
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.i(TAG,
                        "[remove] execute clear all cacheItems in blockName="
                                + cacheBlockName + ";result=" + success);
            }
        }

        return success;
    }

    /**
     * Makes the same MultiNBCache.removeBlock call as removeBlock and differs only in its log
     * text.
     */
    public boolean uninstallBlock(String cacheBlockName) {
        boolean success = false;
        if (isCacheEnabled()) {
            try {
                success = MultiNBCache.removeBlock(cacheBlockName);
            } catch (Throwable e) {
                TBSdkLog.e(TAG,
                        "[uninstall] uninstall blockName=" + cacheBlockName
                                + " error.---" + e.toString());
            }
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.i(TAG,
                        "[uninstall] execute uninstall all cacheItems in blockName="
                                + cacheBlockName + ";result=" + success);
            }
        }
        return success;
    }

    /**
     * Arguments are block first, then key, the reverse of getCache and putCache.
     */
    public boolean removeCacheItem(String cacheBlockName, String cacheKey) {
        boolean success = false;
        if (isCacheEnabled()) {
            try {
                success = MultiNBCache.remove(cacheBlockName, cacheKey);
            } catch (Throwable e) {
                TBSdkLog.e(TAG,
                        "[remove] remove cacheItem in blockName="
                                + cacheBlockName + ",cacheKey=" + cacheKey
                                + " error.---" + e.toString());
            }
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.i(TAG,
                        "[remove] execute remove cacheItem in blockName="
                                + cacheBlockName + ",cacheKey=" + cacheKey
                                + ";result=" + success);
            }
        }
        return success;
    }

    public boolean setBlockConfig(CacheBlockConfig blockConfig) {
        boolean success = false;
        // blockConfig.blockName is passed as the block name to MultiNBCache.setBlockConfig, so a
        // null config or blank name is rejected before touching the store.
        if (blockConfig == null || StringUtils.isBlank(blockConfig.blockName)) {
            TBSdkLog.e(TAG,
                    "[setBlockConfig] invalid CacheBlockConfig=" + blockConfig);
            return success;
        }
        // An invalid config is rejected and logged even when the store is not ready; a valid one
        // is applied only once the store is ready.
        if (isCacheEnabled()) {
            ConfigObject configObject = new ConfigObject();
            // blockSize is narrowed to int, keeping only its low 32 bits, so it must fit int range
            // to arrive unchanged; for example 4294967306 (2^32 + 10) becomes 10.
            configObject.blockSize = (int) blockConfig.blockSize;
            configObject.isCompress = blockConfig.isCompress;
            configObject.isEncrypt = blockConfig.isEncrypt;
            configObject.isRemovable = blockConfig.isRemovable;
            try {
                success = MultiNBCache.setBlockConfig(blockConfig.blockName,
                        configObject);
            } catch (Throwable e) {
                TBSdkLog.e(TAG,
                        "[setBlockConfig] setCacheBlockConfig error.---"
                                + e.toString());
            }
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.i(TAG, "[setBlockConfig] blockConfig="
                        + blockConfig + ";result=" + success);
            }
        }
        return success;
    }


}
