/*
 * Maps one JSON record onto counts, an id, a nick, a head picture URL and a nested
 * IsvNewestShareInfo, using the Gson names given by @SerializedName. It also turns a loosely typed
 * response payload into a list of these records. It implements Serializable and the mtop
 * data-object interface, so instances can go wherever either type is required.
 */
package com.telnenor.bluestone.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IsvSubItemInfo implements Serializable, IMTOPDataObject {
    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4076057645822891189L;
    @SerializedName("fansNum")
    private long fansNum; // 粉丝数
    @SerializedName("isvId")
    private long isvId;
    @SerializedName("isvNick")
    private String isvNick;
    @SerializedName("shareItemNum")
    private long shareItemNum;
    @SerializedName("shareNum")
    private long shareNum;
    @SerializedName("newestShare")
    private IsvNewestShareInfo newestShare;
    @SerializedName("isvHeadPic")
    private String isvHeadPic;

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public long getIsvId() {
        return isvId;
    }

    public void setIsvId(long isvId) {
        this.isvId = isvId;
    }

    public String getIsvNick() {
        return isvNick;
    }

    public void setIsvNick(String isvNick) {
        this.isvNick = isvNick;
    }

    public long getShareItemNum() {
        return shareItemNum;
    }

    public void setShareItemNum(long shareItemNum) {
        this.shareItemNum = shareItemNum;
    }

    public long getShareNum() {
        return shareNum;
    }

    public void setShareNum(long shareNum) {
        this.shareNum = shareNum;
    }

    public IsvNewestShareInfo getNewestShare() {
        return newestShare;
    }

    public void setNewestShare(IsvNewestShareInfo newestShare) {
        this.newestShare = newestShare;
    }

    /**
     * Round-trips any object through JSON: Gson writes dataObj out as a string, then reads that
     * string back as a list of this class, so a payload already decoded into maps and lists
     * becomes typed records. A null input is written as JSON null and reads back as a null list.
     */
    public static List<IsvSubItemInfo> parseIsvSubListData(Object dataObj) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type at runtime; without it Gson
        // would build generic maps instead of IsvSubItemInfo objects.
        Type typeOfT = new TypeToken<List<IsvSubItemInfo>>() {
        }.getType();
        String dataJsonStr = gson.toJson(dataObj);
        JsonReader reader = new JsonReader(new StringReader(dataJsonStr));
        // Lenient mode lets the reader accept JSON text that strict parsing would reject.
        reader.setLenient(true);
        List<IsvSubItemInfo> resultList = gson.fromJson(reader, typeOfT);
        return resultList;
    }

    public String getIsvHeadPic() {
        return isvHeadPic;
    }

    public void setIsvHeadPic(String isvHeadPic) {
        this.isvHeadPic = isvHeadPic;
    }

}
