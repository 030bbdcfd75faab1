/*
 * Holds the parameters for the call named in API_NAME as a mutable IMTOPDataObject bean: an API
 * name and version string, two boolean flags, and the filter and paging inputs. Every field sits
 * behind a plain getter and setter with no validation, so callers fill the object through the
 * setters before handing it on.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoFindListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.aitaobao.find.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Stays null until setObjType is called, and page and pageSize likewise stay 0 unless a setter
     * replaces them.
     */
    private String objType = null;
    private long channelId = 0L;
    private long page = 0L;
    private long pageSize = 0L;
    /**
     * Defaults to 160 when the caller never sets it, unlike the paging fields, which start at 0.
     */
    private int avatarSize = 160;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public int getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }
}
