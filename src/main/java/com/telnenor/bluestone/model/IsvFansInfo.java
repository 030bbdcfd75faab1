/*
 * Final holder for one fan's numeric id, nickname, avatar and summary text. The fields carry no
 * SerializedName, so any Gson mapping of this class uses the m-prefixed field names as JSON keys.
 */
package com.telnenor.bluestone.model;

public final class IsvFansInfo {
    private long   mTaobaoNumId;
    private String mTaobaoNickName;
    private String mAvatar;
    private String mSummary;

    public long getTaobaoNumId() {
        return mTaobaoNumId;
    }

    public void setTaobaoNumId(long taobaoNumId) {
        this.mTaobaoNumId = taobaoNumId;
    }

    public String getTaobaoNickName() {
        return mTaobaoNickName;
    }

    public void setTaobaoNickName(String taobaoName) {
        this.mTaobaoNickName = taobaoName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }
}
