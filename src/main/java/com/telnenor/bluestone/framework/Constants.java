/*
 * Holds compile-time string constants: two third-party app IDs, one secret ID and a log tag. It
 * has no logic.
 */
package com.telnenor.bluestone.framework;

public final class Constants {

    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";

    public static final String LAIWANG_APPID = "YOUR_LAIWANG_APP_ID";

    public static final String LAIWANG_SECRETID = "YOUR_LAIWANG_SECRET";

    public static final String TAG = "MatchDetailBottomView";
}
