/*
 * Process-wide entry point: init validates the context and app key, stores the key, sets the log
 * level and loads the device id into GenieUrls. The static getters read the single eagerly built
 * instance, and getAppKey throws until init has succeeded. The open methods start MBGenieActivity,
 * whose URL building calls getAppKey, so init must succeed before either open method is used.
 */
package com.telnenor.aladdin.genie.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telnenor.aladdin.genie.log.Logger;
import com.telnenor.aladdin.genie.ui.MBGenieActivity;
import com.telnenor.aladdin.genie.url.GenieUrls;

public class MBGenieSDK {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static MBGenieSDK instance = new MBGenieSDK();

    private static final String VERSION = "1.2.0";
    private String appKey;
    /**
     * Empty rather than null, so buildUrl always appends the user parameters, with empty values.
     */
    private String username = "";
    private String userId = "";
    private boolean initialized = false;
    private static boolean debugMode = false;

    public static MBGenieSDK getInstance() {
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getUsername() {
        return getInstance().username;
    }

    public static String getUserId() {
        return getInstance().userId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 获取Aladdin的appKey
     *
     * @return AppKey
     */
    public static String getAppKey() {
        if (getInstance().initialized) {
            return getInstance().appKey;
        } else {
            throw new IllegalStateException(MBGenieResult.MBGENIE_SDK_INIT_ERROR.getMessage());
        }
    }

    /**
     * 打开 我的精灵
     *
     * @param context
     *         Context
     */
    public static void openMainPage(Context context) {
        // No page extra is set, so the activity keeps its default page main.
        Intent intent = new Intent(context, MBGenieActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mode", "main");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开 页面对应的精灵
     *
     * @param context
     *         Context
     * @param page
     *         页面标识
     */
    public static void openPage(Context context, String page) {
        // A null page behaves like openMainPage, because the activity only replaces its default
        // when the extra is non-null.
        Intent intent = new Intent(context, MBGenieActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 使用 context 以及 appKey 初始化SDK(全局)
     *
     * @param context
     *         Context
     * @param appKey
     *         AppKey
     * @return MBGenieResult MBGenieResult.MBGENIE_SDK_SUCCESS 初始化正确 ,其他返回错误。
     */
    public static MBGenieResult init(Context context, String appKey) {
        // On any error nothing is stored, so an earlier successful init stays in effect.
        MBGenieResult result = validateInit(context, appKey);
        if (result == MBGenieResult.MBGENIE_SDK_SUCCESS) {
            if (debugMode) {
                Logger.setLevel(Log.VERBOSE);
            } else {
                // 调试关闭，则只输出error信息
                Logger.setLevel(Log.ERROR);
            }
            // A repeated successful call replaces the stored key; the key is kept untrimmed.
            getInstance().appKey = appKey;
            getInstance().initialized = true;
            GenieUrls.getInstance().initUtdid(context.getApplicationContext());
        }
        return result;
    }

    /**
     * Whitespace-only input such as three spaces counts as blank.
     */
    private static boolean isBlank(String str) {
        return (str == null || str.trim().equals(""));
    }

    private static MBGenieResult validateInit(Context context, String appKey) {
        if (context == null) {
            return MBGenieResult.MBGENIE_SDK_INIT_CONTEXT_IS_NULL_ERROR;
        }
        if (isBlank(appKey)) {
            return MBGenieResult.MBGENIE_SDK_INIT_APPKEY_IS_NULL_ERROR;
        }
        return MBGenieResult.MBGENIE_SDK_SUCCESS;
    }
}
