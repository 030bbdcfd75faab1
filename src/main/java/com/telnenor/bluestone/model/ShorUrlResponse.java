/*
 * Carries the reply to a short URL request, read by Gson from the JSON keys code, msg and
 * shortUrl; with no setters, the fields can only be filled by reflection such as Gson's, and
 * toString prints all three.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

public class ShorUrlResponse {
    @SerializedName("code")
    private int mCode;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("shortUrl")
    private String mShortUrl;

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getShortUrl() {
        return mShortUrl;
    }

    @Override
    public String toString() {
        return "ShorUrlResponse{" +
                "mCode=" + mCode +
                ", mMsg='" + mMsg + '\'' +
                ", mShortUrl='" + mShortUrl + '\'' +
                '}';
    }
}
