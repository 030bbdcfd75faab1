/*
 * Static gate for debug logging under one tag: setLevel accepts only 1 to 6, and debug writes only
 * while the level is at most VERBOSE.
 */
package com.telnenor.aladdin.genie.log;

import android.util.Log;

public class Logger {

    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        if (level >= 1 && level <= 6) {
            Logger.level = level;
        }
    }

    public static void debug(String msg) {
        if (level <= Log.VERBOSE) {
            Log.d("MBGenieSDK", msg);
        }
    }
}
