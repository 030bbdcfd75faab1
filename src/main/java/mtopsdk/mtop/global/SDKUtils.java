package mtopsdk.mtop.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.xstate.XState;

/**
 * Time correction and registration helpers of the mtop client. The corrected time is the local
 * time plus the server time offset learnt from the gateway (XState "t_offset", seconds).
 */
public class SDKUtils {

    private static final Map<String, String> mtopSdkProperties = new ConcurrentHashMap<String, String>();

    /**
     * Server time offset in seconds; 0 until one is learnt.
     */
    public static long getTimeOffset() {
        String offset = XState.getTimeOffset();
        if (offset == null) {
            return 0;
        }
        try {
            return Long.parseLong(offset);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Corrected current time in seconds.
     */
    public static long getCorrectionTime() {
        return System.currentTimeMillis() / 1000 + getTimeOffset();
    }

    public static long getCorrectionTimeMillis() {
        return getCorrectionTime() * 1000;
    }

    public static void registerTtid(String ttid) {
        if (ttid != null) {
            SDKConfig.getInstance().setGlobalTtid(ttid);
        }
    }

    /**
     * A property sent with every request as a header, named by the key without its "mtopsdk."
     * prefix.
     */
    public static void registerMtopSdkProperty(String key, String value) {
        if (key != null && value != null) {
            mtopSdkProperties.put(key, value);
        }
    }

    public static Map<String, String> getMtopSdkProperties() {
        return mtopSdkProperties;
    }
}
