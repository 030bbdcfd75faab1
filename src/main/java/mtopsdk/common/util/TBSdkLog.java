package mtopsdk.common.util;

import android.util.Log;

/**
 * Log facade of the mtop and anetwork code. Debug and info lines are written only while printing
 * is switched on (MtopSDK.setLogSwitch); warnings and errors are always written. An instance
 * collects a message with append() and writes it with one of the level methods.
 */
public class TBSdkLog {

    public enum LogEnable {
        DebugEnable, InfoEnable
    }

    private static volatile boolean printLog = false;
    private static final LogEnable logEnable = LogEnable.DebugEnable;

    private final String tag;
    private final StringBuilder buffer = new StringBuilder();

    public TBSdkLog(String tag) {
        this.tag = tag;
    }

    public TBSdkLog append(Object value) {
        buffer.append(value);
        return this;
    }

    public void d() {
        d(tag, buffer.toString());
    }

    public void i() {
        i(tag, buffer.toString());
    }

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    /**
     * True while printing is on and the given level is at or above the configured one.
     */
    public static boolean isLogEnable(LogEnable level) {
        return printLog && level.ordinal() >= logEnable.ordinal();
    }

    private static String format(String seqNo, String msg) {
        return seqNo == null ? msg : "[seq:" + seqNo + "]" + msg;
    }

    public static void d(String tag, String msg) {
        d(tag, null, msg);
    }

    public static void d(String tag, String seqNo, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, format(seqNo, msg));
        }
    }

    public static void i(String tag, String msg) {
        i(tag, null, msg);
    }

    public static void i(String tag, String seqNo, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, format(seqNo, msg));
        }
    }

    public static void i(String tag, String seqNo, String... msgs) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            StringBuilder sb = new StringBuilder();
            for (String msg : msgs) {
                sb.append(msg);
            }
            Log.i(tag, format(seqNo, sb.toString()));
        }
    }

    public static void w(String tag, String msg) {
        w(tag, null, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        w(tag, null, msg, t);
    }

    public static void w(String tag, String seqNo, String msg) {
        w(tag, seqNo, msg, null);
    }

    public static void w(String tag, String seqNo, String msg, Throwable t) {
        Log.w(tag, format(seqNo, msg), t);
    }

    public static void e(String tag, String msg) {
        e(tag, null, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, null, msg, t);
    }

    public static void e(String tag, String seqNo, String msg) {
        e(tag, seqNo, msg, null);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        Log.e(tag, format(seqNo, msg), t);
    }
}
