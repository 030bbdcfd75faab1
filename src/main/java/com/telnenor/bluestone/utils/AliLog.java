package com.telnenor.bluestone.utils;

import android.util.Log;

/**
 * App-wide logging through android.util.Log. Messages below the level set by setLogLevel are
 * dropped; the one-argument forms log under the default tag.
 */
public class AliLog {

    private static final String DEFAULT_TAG = "BlueStone";

    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void LogV(String msg) {
        LogV(DEFAULT_TAG, msg);
    }

    public static void LogV(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void LogD(String msg) {
        LogD(DEFAULT_TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void LogE(String msg) {
        LogE(DEFAULT_TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        // Log.println refuses a null message, and callers pass e.getMessage() which may be null.
        if (priority >= logLevel) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
