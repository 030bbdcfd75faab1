/*
 * Static wrappers that pass the tag and message straight to android.util.Log at debug, info, warn
 * and error level.
 */
package com.taobao.wswitch.util;

import android.util.Log;

/**
 * Log of the config center client.
 */
public class LogUtil {

    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Log.e with a Throwable appends the exception's stack trace to the message.
     */
    public static void Loge(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
