/*
 * Opens the MultiNBCache store and ApiCacheStatistics once, lazily, using the context and store
 * name that ApiCache placed in the static fields. The initialized flag becomes true only after
 * both init calls return without throwing, so a failure leaves it false for a later call to retry.
 */
package anetwork.network.cache;

import android.content.Context;

import com.taobao.nbcache.MultiNBCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * 封装CacheStore的初始化
 */
public class CacheStoreInitializer {

    private static final String TAG                        = "mtopsdk.CacheStoreInitializer";

    public static String        storeName                  = "";

    public static Context       context                    = null;

    /**
     * volatile so a main-thread check sees the flag set by a background initializer without taking
     * the lock.
     */
    public static volatile boolean             initialized = false;

    private static Lock                        lock        = new ReentrantLock();

    private static void initCacheStore(Context context, String storeName) {
        try {
            boolean result = MultiNBCache.isInited();
            if (!result) {
                result = MultiNBCache.init(storeName, context);
            }
            ApiCacheStatistics.init2(context, new UsertrackUploadStatistics());
            // Set even when MultiNBCache.init returns false; that result is only logged.
            initialized = true;
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d(TAG, "[init]CacheStore init. initResult=" + result);
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[init] init CacheStore error.---" + e.toString());
        }
    }

    /**
     * 判断cacheStore初始化是否完成，未完成且不在主线程时尝试初始化
     */
    public static boolean ensureInitialized() {
        // The main thread never initializes or waits on the lock; it only reports the current
        // flag.
        if (initialized || MtopUtils.isMainThread()) {
            return initialized;
        }
        try {
            // If the lock is not obtained within 2 seconds, the current flag is returned without
            // initializing.
            if (lock.tryLock(2, TimeUnit.SECONDS)) {
                try {
                    // Rechecked under the lock because another thread may have finished
                    // initializing while this one waited.
                    if (!initialized) {
                        initCacheStore(context, storeName);
                    }
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, "[checkInit]  checkInit error.---" + e.toString());
                } finally {
                    lock.unlock();
                }
            }
        } catch (InterruptedException e) {
            TBSdkLog.w(TAG, "[checkInit] try lock InterruptedException.", e);
        }

        return initialized;
    }
}
