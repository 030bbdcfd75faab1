/*
 * Request object for the paged collect list API. memberId filters the list, sort orders it, and
 * page and pageSize choose the slice. All four arguments are longs that default to 0, and the
 * session flag starts false. toString prints every field for logging.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.collect.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Passed through as given; no value is checked or mapped in this class.
     */
    private long sort = 0;
    private long page = 0;
    /**
     * Sent as 0 unless a caller sets it; nothing here clamps zero or negative sizes.
     */
    private long pageSize = 0;
    /**
     * Zero by default, like the other identifier fields in these requests.
     */
    private long memberId = 0;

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

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public String toString() {
        return "MtopAitaobaoCollectListRequest{" +
                "API_NAME='" + API_NAME + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", NEED_ECODE=" + NEED_ECODE +
                ", NEED_SESSION=" + NEED_SESSION +
                ", sort=" + sort +
                ", page=" + page +
                ", pageSize=" + pageSize +
                ", memberId=" + memberId +
                '}';
    }
}
