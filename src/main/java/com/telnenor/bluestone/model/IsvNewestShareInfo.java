/*
 * Gson model of a newest share: its id, title, main picture, publish time as a number, owner id
 * and a list of AbstractInfo item summaries. Both this class and AbstractInfo are Serializable, so
 * a whole instance, list included, can go through Java serialization.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IsvNewestShareInfo implements Serializable {

    /**
     * Fixed serial version, so serialized forms keep matching while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -2033423899058443863L;

    @SerializedName("pubTime")
    private long pubTime;

    @SerializedName("shareMainPic")
    private String shareMainPic;

    @SerializedName("shareTitle")
    private String shareTitle;

    @SerializedName("shareId")
    private long shareId;

    /**
     * Gson fills this with its default list type, which is serializable. A list set through
     * setAbstracts must be serializable too for the object to serialize.
     */
    @SerializedName("abstracts")
    private List<AbstractInfo> abstracts;

    @SerializedName("isvId")
    private long isvId;


    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }


    public String getShareMainPic() {
        return shareMainPic;
    }

    public void setShareMainPic(String shareMainPic) {
        this.shareMainPic = shareMainPic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public List<AbstractInfo> getAbstracts() {
        return this.abstracts;
    }

    public void setAbstracts(List<AbstractInfo> abstracts) {
        this.abstracts = abstracts;
    }

    public long getIsvId() {
        return isvId;
    }

    public void setIsvId(long isvId) {
        this.isvId = isvId;
    }
}
