/*
 * Parameter object for fetching one page of a user's fans. Unlike the favorite and follow
 * requests, it needs neither an ecode nor a session. It carries the user id, an avatar size and
 * page-number paging arguments, each with a default that applies until its setter is called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIsvFansRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.member.fans";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * userId starts at 0, and no check here requires a real id before the request is sent.
     */
    private long userId = 0;
    private int avatarSize = 160;
    /**
     * Paging defaults to page 1 with 20 entries. If pages count from 1, as that default suggests,
     * then page 3 at size 20 starts after the first 40 entries. Loading the next page therefore
     * means raising page while keeping pageSize fixed.
     */
    private int page = 1;
    private int pageSize = 20;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
