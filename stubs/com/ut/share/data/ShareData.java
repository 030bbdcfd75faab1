/*
 * Stand-in for the Taobao share SDK's ShareData: what is shared (business id, title, text, image,
 * image URL, link) plus per-platform values (e.g. a platform-specific "k_title").
 */
package com.ut.share.data;

import android.graphics.Bitmap;

import com.ut.share.SharePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one share's content plus per-platform key-value overrides, creating a platform's map on
 * its first put. setShareContent drops the Bitmap argument and keeps the earlier extras when given
 * null.
 */
public class ShareData {
    private String businessId;
    private String title;
    private String text;
    private String imageUrl;
    private String link;
    private Map<String, String> extras = new HashMap<String, String>();
    private final Map<SharePlatform, Map<String, String>> platformValues = new HashMap<SharePlatform, Map<String, String>>();

    public void setShareContent(String businessId, String title, String text, Bitmap image, String imageUrl,
                                String link, Map<String, String> extras) {
        this.businessId = businessId;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.link = link;
        if (extras != null) this.extras = extras;
    }

    public void putPlatformValue(SharePlatform platform, String key, String value) {
        Map<String, String> values = platformValues.get(platform);
        if (values == null) {
            values = new HashMap<String, String>();
            platformValues.put(platform, values);
        }
        values.put(key, value);
    }

    public String getPlatformValue(SharePlatform platform, String key) {
        Map<String, String> values = platformValues.get(platform);
        return values == null ? null : values.get(key);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
