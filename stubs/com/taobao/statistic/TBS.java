/*
 * Stand-in for the Taobao UT analytics SDK (com.taobao.statistic.TBS): there is no analytics
 * server, so every call is only recorded in the local log (logcat tag "TBS").
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/**
 * Static fields carry the app key, channel and user nick between calls. Init logs whatever key and
 * channel were set before it. Each page entry logs the nick from the latest updateUserAccount,
 * which is null until that call. Page, click and event calls log whether or not init has run.
 */
public class TBS {
    private static final String TAG = "TBS";
    private static String appKey;
    private static String channel;
    private static String userNick;
    private static boolean started;

    static void record(String what) {
        Log.d(TAG, what);
    }

    public static void setEnvironment(Context context) {
        record("setEnvironment " + context.getPackageName());
    }

    public static void turnDebug() {
        record("turnDebug");
    }

    public static void setKey(String key, String secret) {
        appKey = key;
        record("setKey " + key);
    }

    public static void setChannel(String ch) {
        channel = ch;
        record("setChannel " + ch);
    }

    public static void turnOnSecuritySDKSupport() {
        record("turnOnSecuritySDKSupport");
    }

    public static void init() {
        started = true;
        record("init appKey=" + appKey + " channel=" + channel);
    }

    public static void uninit() {
        started = false;
        record("uninit");
    }

    public static void updateUserAccount(String nick, String userId) {
        userNick = nick;
        record("updateUserAccount " + nick + " " + userId);
    }

    public static class Page {
        public static void enterWithPageName(String page, String pageName) {
            record("page enter " + page + " (" + pageName + ") user=" + userNick);
        }

        public static void leave(String page) {
            record("page leave " + page);
        }

        public static void updatePageProperties(String page, Properties properties) {
            record("page properties " + page + " " + properties);
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
            record("ctrlClicked " + type + " " + controlName + " " + Arrays.toString(kvs));
        }
    }

    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
            record("event " + eventName + " " + properties);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            record("event " + page + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + Arrays.toString(kvs));
        }

        public static void commitEvent(String page, int eventId, Object arg1, String arg2) {
            record("event " + page + " " + eventId + " " + arg1 + " " + arg2);
        }

        public static void commitEventBegin(String eventName, Properties properties) {
            record("event begin " + eventName + " " + properties);
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            record("event end " + eventName + " " + properties);
        }
    }
}
