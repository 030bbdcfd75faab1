/*
 * Holds the parameters for the call named in API_NAME as a mutable IMTOPDataObject bean: API name,
 * version, the two flags, a feed type, head and tail cursors, a scroll marker string and a page
 * size. Each field has a plain getter and setter that store whatever they are given, so a caller
 * pages by setting the cursor values before each request.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoFollowingListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.aitaobao.feed.query";
    private String VERSION = "1.0";
    /**
     * Both flags start true here, whereas the list request starts with NEED_ECODE false.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String feedType = null;
    /**
     * Both cursors start at 0 and keep that value until their setters run.
     */
    private long tailCursor = 0L;
    private long headCursor = 0L;
    /**
     * Starts as an empty string rather than null, so getScoll returns null only if setScoll was
     * passed null.
     */
    private String scoll = "";
    private long pageSize = 0L;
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

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public long getTailCursor() {
        return tailCursor;
    }

    public void setTailCursor(long tailCursor) {
        this.tailCursor = tailCursor;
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

    public long getHeadCursor() {
        return headCursor;
    }

    public void setHeadCursor(long headCursor) {
        this.headCursor = headCursor;
    }

    public String getScoll() {
        return scoll;
    }

    public void setScoll(String scoll) {
        this.scoll = scoll;
    }
}
