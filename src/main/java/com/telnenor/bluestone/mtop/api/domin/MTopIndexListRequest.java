/*
 * Carries one call to the remote index list API. API_NAME, VERSION and the two flags describe the
 * call, while objType, page and pageSize are its arguments. Every field has a setter, so one
 * instance can be reused across pages by changing page before each call. toString prints all seven
 * fields for logging.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MTopIndexListRequest implements IMTOPDataObject {
    /**
     * Holds the list endpoint name by default, but setAPI_NAME can replace it, so the same object
     * can point at another API name.
     */
    private String API_NAME = "mtop.aitaobao.index.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Unless a caller overrides them, the defaults send objType 1, page 0 and 20 entries per page.
     */
    private int objType = 1;
    private int page = 0;
    private int pageSize = 20;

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

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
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

    @Override
    public String toString() {
        return "MTopIndexListRequest{" +
                "API_NAME='" + API_NAME + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", NEED_ECODE=" + NEED_ECODE +
                ", NEED_SESSION=" + NEED_SESSION +
                ", objType=" + objType +
                ", page=" + page +
                ", pageSize=" + pageSize +
                '}';
    }
}
