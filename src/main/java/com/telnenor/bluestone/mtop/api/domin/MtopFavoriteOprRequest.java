/*
 * Parameter object for adding or removing a favorite. The upper-case fields name the remote
 * operation and its version, and flag whether an ecode and a session are required. The lower-case
 * fields carry the call's arguments. Every field is a plain mutable field with bean accessors, so
 * one instance can be reused for several calls by changing objId and oprType between them.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFavoriteOprRequest implements IMTOPDataObject {
    /**
     * These are instance fields rather than static constants, so the setters can change the
     * operation name or version for one request without touching any other instance.
     */
    private String API_NAME = "mtop.aitaobao.favor.opr";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private int favorType = 1;// 1:商品收藏, 2：店铺收藏
    private long objId = 0;// 收藏对象id
    private int oprType = 1;// 1：收藏, 2: 取消收藏
    /**
     * memberId has no comment of its own like the three fields above, and it stays 0 until
     * setMemberId is called.
     */
    private long memberId = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        this.API_NAME = api_name;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        this.NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        this.NEED_SESSION = need_session;
    }

    public int getFavorType() {
        return favorType;
    }

    public void setFavorType(int favorType) {
        this.favorType = favorType;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public int getOprType() {
        return oprType;
    }

    public void setOprType(int oprType) {
        this.oprType = oprType;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
