package mtopsdk.mtop.cache.config;

import mtopsdk.common.util.TBSdkLog;

/**
 * API response cache settings. Responses are not cached by this client, so there is no cache
 * config to receive or load; both steps only log.
 */
public class CacheConfigManager {
    private static final String TAG = "mtopsdk.CacheConfigManager";
    private static final CacheConfigManager instance = new CacheConfigManager();

    public static CacheConfigManager getInstance() {
        return instance;
    }

    public void initCacheConfigReceiverRegister() {
        TBSdkLog.d(TAG, "[initCacheConfigReceiverRegister] response cache not used");
    }

    public void initLoaclCacheSetting() {
        TBSdkLog.d(TAG, "[initLoaclCacheSetting] response cache not used");
    }
}
