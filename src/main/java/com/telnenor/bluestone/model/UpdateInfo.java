package com.telnenor.bluestone.model;

/**
 * A new version: the text shown in the update dialog and the APK download address.
 */
public class UpdateInfo {
    private String info;
    private String url;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
