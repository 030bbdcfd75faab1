/*
 * Request object for searching collects. q holds the query text, channelId and tagIdsStr narrow
 * the search, and sort, page and pageSize shape the result pages. The numeric arguments default to
 * 0 and both strings default to null, so an unset search carries neither text nor tags.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectSearchRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.collect.search";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private long sort = 0;
    private long page = 0;
    private long channelId = 0;
    /**
     * Null by default; the setter stores whatever it receives, including an empty string.
     */
    private String q = null;
    private long pageSize = 0;
    /**
     * Kept as one String rather than a list, so the caller must join several tag ids into it in
     * the format the API expects.
     */
    private String tagIdsStr = null;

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

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public String getTagIdsStr() {
        return tagIdsStr;
    }

    public void setTagIdsStr(String tagIdsStr) {
        this.tagIdsStr = tagIdsStr;
    }

    /**
     * A null q or tagIdsStr appears as 'null' in the output, because string concatenation turns a
     * null reference into that word.
     */
    @Override
    public String toString() {
        return "MtopAitaobaoCollectSearchRequest{" +
                "API_NAME='" + API_NAME + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", NEED_ECODE=" + NEED_ECODE +
                ", NEED_SESSION=" + NEED_SESSION +
                ", sort=" + sort +
                ", page=" + page +
                ", channelId=" + channelId +
                ", q='" + q + '\'' +
                ", pageSize=" + pageSize +
                ", tagIdsStr='" + tagIdsStr + '\'' +
                '}';
    }
}
