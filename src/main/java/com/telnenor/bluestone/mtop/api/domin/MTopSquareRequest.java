/*
 * Request object for the square index API. Its single argument, date, sits beside the API name,
 * version and two flags, and unlike several sibling requests it defines no toString.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MTopSquareRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.square.index";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Stays null until setDate is called, and the setter stores any string as given.
     */
    private String date = null;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
