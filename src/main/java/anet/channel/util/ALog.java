package anet.channel.util;

import android.util.Log;

/**
 * Log of the anet channel layer. Each line is a message, the sequence of the session or request it
 * belongs to, and key/value pairs: ALog.info("connect", seq, "host", host) logs
 * "[seq]connect host:<host>".
 */
public class ALog {
    private static final String TAG = "awcn";
    private static final boolean enabled = true;

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void debug(String msg, String seq, Object... kvs) {
        if (enabled) {
            Log.d(TAG, format(msg, seq, kvs));
        }
    }

    public static void info(String msg, String seq, Object... kvs) {
        if (enabled) {
            Log.i(TAG, format(msg, seq, kvs));
        }
    }

    public static void warn(String msg, String seq, Object... kvs) {
        if (enabled) {
            Log.w(TAG, format(msg, seq, kvs));
        }
    }

    public static void error(String msg, String seq, Object... kvs) {
        if (enabled) {
            Log.e(TAG, format(msg, seq, kvs));
        }
    }

    private static String format(String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append(']');
        }
        if (msg != null) {
            sb.append(msg);
        }
        if (kvs != null) {
            // Pairs print as "key:value"; an odd last element prints alone.
            for (int i = 0; i < kvs.length; i += 2) {
                sb.append(' ').append(kvs[i]);
                if (i + 1 < kvs.length) {
                    sb.append(':').append(kvs[i + 1]);
                }
            }
        }
        return sb.toString();
    }
}
