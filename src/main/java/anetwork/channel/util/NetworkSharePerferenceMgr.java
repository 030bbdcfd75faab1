package anetwork.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

import anetwork.channel.http.NetworkSdkSetting;

/**
 * Numbers the network library keeps across runs, in the preferences file "anetwork_prefs". Before
 * NetworkSdkSetting.init nothing is stored and every value reads as 0.
 */
public class NetworkSharePerferenceMgr {
    private static final String PREFS_NAME = "anetwork_prefs";

    private static SharedPreferences prefs() {
        Context context = NetworkSdkSetting.context;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(key, 0);
    }

    public static void put(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
