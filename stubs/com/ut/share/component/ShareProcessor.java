/*
 * Stand-in for the Taobao share SDK's ShareProcessor. The platform SDKs (WeChat, Weibo, ...) are
 * not rebuilt: getShareAppList offers every SharePlatform, and share(...) hands the content to
 * Android: Copy puts "<text> <link>" on the clipboard, SMS opens the SMS composer, any other
 * target opens the system share sheet (ACTION_SEND, text/plain) with the platform's "k_title"
 * (or the title) as subject.
 */
package com.ut.share.component;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ut.share.SharePlatform;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.data.ShareData;

import java.util.ArrayList;
import java.util.List;

public class ShareProcessor {
    private final Activity activity;
    private final ShareData shareData;

    public ShareProcessor(Activity activity, ShareData shareData) {
        this.activity = activity;
        this.shareData = shareData;
    }

    /** Accepted and unused here: no WeChat SDK is behind this stand-in. */
    public void setWeixinAppId(String appId) {
    }

    public List<ShareAppInfo> getShareAppList() {
        List<ShareAppInfo> apps = new ArrayList<ShareAppInfo>();
        for (SharePlatform platform : SharePlatform.values()) {
            apps.add(new ShareAppInfo(platform));
        }
        return apps;
    }

    public void share(ShareAppInfo appInfo) {
        SharePlatform platform = appInfo.getPlatform();
        String text = shareData.getText() == null ? "" : shareData.getText();
        String content = shareData.getLink() == null ? text : (text + " " + shareData.getLink()).trim();
        if (platform == SharePlatform.Copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(shareData.getTitle(), content));
            return;
        }
        Intent intent;
        if (platform == SharePlatform.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", content);
        } else {
            String subject = shareData.getPlatformValue(platform, "k_title");
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : shareData.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, content);
            intent = Intent.createChooser(intent, appInfo.getAppName());
        }
        activity.startActivity(intent);
    }
}
