package mtopsdk.common.ut.util;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

/**
 * User-track events of the network library (event ids such as 64301, 65111, 65114). No tracking
 * server is reached: each event is written to the log.
 */
public class UTAdapterUtil {
    private static final String TAG = "mtopsdk.UTAdapterUtil";

    public static void commit(int eventId, Object arg1, Object arg2, Object arg3) {
        commit(eventId, arg1, arg2, arg3, null);
    }

    public static void commit(int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        TBSdkLog.i(TAG, getCommitInfo(eventId, arg1, arg2, arg3, args));
    }

    public static void commit(String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        TBSdkLog.i(TAG, "page=" + page + "," + getCommitInfo(eventId, arg1, arg2, arg3, args));
    }

    public static String getCommitInfo(int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        return "eventId=" + eventId + ",arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3 + ",args=" + args;
    }
}
