package mtopsdk.mtop.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SwitchConfig;

/**
 * Keeps an API from being called while the gateway has it locked (status 420/499/599): for 10
 * seconds, or the API's own interval from the switch config.
 */
public class ApiLockHelper {
    private static final String TAG = "mtopsdk.ApiLockHelper";

    /**
     * Key under which all APIs are locked while an anti-attack check is pending.
     */
    public static final String ANTI_ATTACK_KEY = "mtopsdk.antiattack";

    private static final long DEFAULT_LOCK_SECONDS = 10;
    private static final Map<String, Long> lockUntil = new ConcurrentHashMap<String, Long>();

    /**
     * Locks the API from the given corrected time (seconds).
     */
    public static void lock(String apiKey, long currentTime) {
        if (apiKey == null) {
            return;
        }
        long interval = DEFAULT_LOCK_SECONDS;
        String individual = SwitchConfig.getInstance().getIndividualApiLockIntervalMap().get(apiKey);
        if (individual != null) {
            try {
                interval = Long.parseLong(individual);
            } catch (NumberFormatException e) {
                TBSdkLog.w(TAG, "[lock] bad lock interval for " + apiKey + ": " + individual);
            }
        }
        lockUntil.put(apiKey, currentTime + interval);
        TBSdkLog.i(TAG, "[lock] " + apiKey + " locked for " + interval + "s");
    }

    public static boolean isLocked(String apiKey, long currentTime) {
        Long until = apiKey == null ? null : lockUntil.get(apiKey);
        if (until == null) {
            return false;
        }
        if (currentTime >= until) {
            lockUntil.remove(apiKey);
            return false;
        }
        return true;
    }

    public static void unlock(String apiKey) {
        if (apiKey != null) {
            lockUntil.remove(apiKey);
        }
    }
}
