/*
 * Builds the genie page URLs: getUrl picks a base address from a static mode and a debug flag, and
 * buildUrl appends the app key, device id, SDK version, page-view id and user fields as encoded
 * query parameters. The single instance holds the device id, which initUtdid loads during SDK
 * init. It also holds a page-view id, created lazily and cleared by resetSdkPvid when the activity
 * opens.
 */
package com.telnenor.aladdin.genie.url;

import android.content.Context;

import com.telnenor.aladdin.genie.log.Logger;
import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.aladdin.genie.utdid.UtdidManager;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

public class GenieUrls {

    /**
     * Only read by getUrl; any value other than 0 or 1 yields the same addresses as 2.
     */
    private static int urlMode = 2; // 0: waptest, 1: wapa, 2: wao
    private static GenieUrls instance = new GenieUrls();
    private String utdid;
    private String sdkPvid;

    public static GenieUrls getInstance() {
        return instance;
    }

    public void resetSdkPvid() {
        sdkPvid = null;
    }

    public String getSdkPvid() {
        // Created once per reset and then reused; e.g. time 1 gives 000000000001 and random -1
        // gives ffffffff, both appended after the device id; if initUtdid has not run, the prefix
        // is the text null.
        if (sdkPvid == null) {
            long time = new Date().getTime();
            Random random = new Random();
            String hexTimestamp = String.format("%012x", time);
            String randomInt = String.format("%08x", random.nextInt());
            sdkPvid = getUtdid() + hexTimestamp + randomInt;
        }
        return sdkPvid;
    }

    /**
     * 在url后追加SDK参数
     *
     * @param originUrl
     * @return Url
     */
    public static String buildUrl(String originUrl) {
        if (originUrl != null) {
            StringBuilder stringBuilder = new StringBuilder(originUrl);
            // The app key always comes first, so it opens the query with ? or joins an existing
            // one with &; every later parameter uses &.
            if (originUrl.contains("?")) {
                // getAppKey throws IllegalStateException before a successful init, so this fails
                // rather than building a URL without a key.
                stringBuilder.append("&aladdin_genie_appKey=" + URLEncoder.encode(MBGenieSDK.getAppKey()));
            } else {
                stringBuilder.append("?aladdin_genie_appKey=" + URLEncoder.encode(MBGenieSDK.getAppKey()));
            }
            if (getInstance().getUtdid() != null) {
                stringBuilder.append("&aladdin_genie_utdid=" + URLEncoder.encode(getInstance().getUtdid()));
            }
            if (MBGenieSDK.getVersion() != null) {
                stringBuilder.append("&aladdin_genie_version=" + URLEncoder.encode(MBGenieSDK.getVersion()));
            }
            // getSdkPvid creates the id on first use, so this check always passes.
            if (getInstance().getSdkPvid() != null) {
                stringBuilder.append("&aladdin_genie_sdkPvid=" + URLEncoder.encode(getInstance().getSdkPvid()));
            }
            if (MBGenieSDK.getUserId() != null) {
                stringBuilder.append("&aladdin_genie_outUserId=" + URLEncoder.encode(MBGenieSDK.getUserId()));
            }
            if (MBGenieSDK.getUsername() != null) {
                stringBuilder.append("&aladdin_genie_outUsername=" + URLEncoder.encode(MBGenieSDK.getUsername()));
            }
            Logger.debug("getRefactorUrl: " + stringBuilder.toString());
            return stringBuilder.toString();
        }
        // A null base yields null; getUrl itself never returns null.
        return null;
    }

    public void initUtdid(Context context) {
        utdid = UtdidManager.getUtdid(context.getApplicationContext());
    }

    public static String getUrl(boolean queryMode) {
        switch (urlMode) {
            case 0:
                return queryMode ? "http://wapp.m.taobao.com/aladdin/test.html?systype=waptest" : "http://wapp.m.taobao.com/aladdin/index.html?systype=waptest";
            case 1:
                return queryMode ? "http://wapp.m.taobao.com/aladdin/test.html?systype=wapa" : "http://wapp.m.taobao.com/aladdin/index.html?systype=wapa";
            case 2:
                return queryMode ? "http://wao.m.taobao.com/main/test.html" : "http://wao.m.taobao.com/main/index.html";
        }
        return queryMode ? "http://wao.m.taobao.com/main/test.html" : "http://wao.m.taobao.com/main/index.html";
    }

    public String getUtdid() {
        return utdid;
    }
}
