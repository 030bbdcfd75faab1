/*
 * Holds the parameters for the call named in API_NAME as a mutable IMTOPDataObject bean: API name,
 * version, the two flags, a user id and paging values. The getters and setters copy values in and
 * out with no checks, so zero or negative ids and page numbers pass through unchanged.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoMemberFollowRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.aitaobao.member.follow";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Both flags start false, unlike the list and feed requests, where NEED_SESSION starts true.
     */
    private boolean NEED_SESSION = false;
    /**
     * Typed long and defaulting to 0, unlike the int avatarSize fields set to 160 in the other
     * requests.
     */
    private long avatarSize = 0L;
    private long page = 0L;
    private long userId = 0L;
    private long pageSize = 0L;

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

    public long getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(long avatarSize) {
        this.avatarSize = avatarSize;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }
}
