package com.taobao.wswitch.api.util;

import android.util.Log;

/**
 * Log of the config center adapter.
 */
public class LogUtil {

    public static void Logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
