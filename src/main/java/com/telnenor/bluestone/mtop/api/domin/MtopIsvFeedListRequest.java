/*
 * Parameter object for loading a user's feed in pages driven by two cursors rather than a page
 * number. It requires a session but no ecode. It carries the feed type, user id, avatar size and
 * page size alongside headCursor, tailCursor and the scoll mode string, and each of these has its
 * own setter.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIsvFeedListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.feed.user";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * feedType starts as null while scoll starts as an empty string, so an unset feedType and an
     * unset scoll are not the same kind of empty value.
     */
    private String feedType = null;

    private long userId = 0;
    private int avatarSize = 160;
    /**
     * pageSize caps how many entries one call asks for; moving through the feed changes the
     * cursors, not a page index.
     */
    private int pageSize = 20;

    /**
     * Both cursors start at 0 and are set independently. Nothing here keeps headCursor and
     * tailCursor in any order, so callers must track which end of the loaded feed each one marks.
     */
    private long tailCursor = 0;
    private long headCursor = 0;
    private String scoll = "";// 0：正常加载
    // 1:
    // 以headCursor为准，游标向下拉，加载更多（此时tailCursor将无效）
    // （这种情况在首次打开的情况时，head, tail会直接设置为正数，避免有气泡提示）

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

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The accessors keep the field's spelling, so the property seen through them is named scoll.
     */
    public String getScoll() {
        return scoll;
    }

    public void setScoll(String scoll) {
        this.scoll = scoll;
    }

    public long getTailCursor() {
        return tailCursor;
    }

    public void setTailCursor(long tailCursor) {
        this.tailCursor = tailCursor;
    }

    public long getHeadCursor() {
        return headCursor;
    }

    public void setHeadCursor(long headCursor) {
        this.headCursor = headCursor;
    }
}
