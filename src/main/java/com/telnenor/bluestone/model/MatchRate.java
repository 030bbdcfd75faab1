/*
 * Holds one rate record as a plain bean with no persistence or serialization annotations and no
 * logic beyond its accessors. Every getter returns the field exactly as set, or 0 or null when it
 * was never set.
 */
package com.telnenor.bluestone.model;

public class MatchRate {
    /**
     * Six numeric ids and keys; as primitives they cannot be null and read as 0 until set.
     */
    private long id;
    private long appId;
    private long typeId;
    private long clientId;
    private long targetKey;
    private long recUserId;

    /**
     * The rec-prefixed strings pair with recUserId above, giving a nick and a picture string for
     * that same user.
     */
    private String recUserNick;
    private String recUserPic;
    /**
     * The pro-prefixed group has an id, a nick and a real name, with no picture field.
     */
    private long proUserId;
    private String proUserNick;
    private String proUserRealName;
    private String content;
    /**
     * Create and modify dates are kept as raw strings. Nothing here parses or checks their format,
     * so comparing them as dates needs parsing first.
     */
    private String createDate;
    private String modifyDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(long targetKey) {
        this.targetKey = targetKey;
    }

    public long getRecUserId() {
        return recUserId;
    }

    public void setRecUserId(long recUserId) {
        this.recUserId = recUserId;
    }

    public String getRecUserNick() {
        return recUserNick;
    }

    public void setRecUserNick(String recUserNick) {
        this.recUserNick = recUserNick;
    }

    public String getRecUserPic() {
        return recUserPic;
    }

    public void setRecUserPic(String recUserPic) {
        this.recUserPic = recUserPic;
    }

    public long getProUserId() {
        return proUserId;
    }

    public void setProUserId(long proUserId) {
        this.proUserId = proUserId;
    }

    public String getProUserNick() {
        return proUserNick;
    }

    public void setProUserNick(String proUserNick) {
        this.proUserNick = proUserNick;
    }

    public String getProUserRealName() {
        return proUserRealName;
    }

    public void setProUserRealName(String proUserRealName) {
        this.proUserRealName = proUserRealName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
