package mtopsdk.xstate;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state shared by the mtop and network layers: the app key, the server time offset
 * in seconds ("t_offset") and whether the app is in the background ("AppBackground").
 */
public class XState {

    public static final String KEY_TIME_OFFSET = "t_offset";
    public static final String KEY_APP_BACKGROUND = "AppBackground";

    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static void setValue(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    /**
     * Server time minus local time in seconds, as a decimal string; null until it is known.
     */
    public static String getTimeOffset() {
        return values.get(KEY_TIME_OFFSET);
    }

    public static boolean isAppBackground() {
        return Boolean.parseBoolean(values.get(KEY_APP_BACKGROUND));
    }
}
