/*
 * Stand-in for the Taobao share SDK's ShareAppInfo: one share target as offered in the share menu.
 */
package com.ut.share.data;

import com.ut.share.SharePlatform;

public class ShareAppInfo {
    private final SharePlatform platform;

    public ShareAppInfo(SharePlatform platform) {
        this.platform = platform;
    }

    public String getAppName() {
        return platform.getDisplayName();
    }

    public SharePlatform getPlatform() {
        return platform;
    }
}
