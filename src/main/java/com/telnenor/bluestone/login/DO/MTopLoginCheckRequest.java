/*
 * Request body for the login-check API at VERSION "1.0". It carries a sid and a usernick, which
 * stay null until their setters run. NEED_ECODE defaults to false.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 该类用于构造登录态校验MTOPDO
 */
public class MTopLoginCheckRequest implements IMTOPDataObject{

    private String API_NAME = "com.taobao.client.sys.checklogin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * This is the only request in this package whose NEED_SESSION starts as true; the login,
     * auto-login and token requests all start false.
     */
    private boolean NEED_SESSION = true;
    private String sid;
    private String usernick;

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
