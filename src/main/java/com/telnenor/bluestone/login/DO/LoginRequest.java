/*
 * Request body for the login API at VERSION "v3". LoginService.createLoginRequestDO fills in the
 * username, the encrypted password, the token from the token call and, optionally, a check code
 * with its id. Every other field keeps its default. needCookie and needSSOToken start true, while
 * NEED_ECODE and NEED_SESSION start false.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LoginRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.client.sys.login";
    private String VERSION = "v3";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private boolean needCookie = true;
    private String username;
    /**
     * LoginService stores the RSA-encrypted password here, or "" when the plain password or the
     * public key is blank.
     */
    private String password;
    private boolean needSSOToken = true;
    /**
     * checkCode and checkCodeId are set together or not at all: LoginService writes both only when
     * both are non-null, so otherwise each stays null.
     */
    private String checkCode = null;
    private String token = null;
    private String topToken = null;
    private String checkCodeId = null;
    /**
     * Not set anywhere in LoginService, so it stays null unless a caller sets it.
     */
    private String umid = null;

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

    public boolean isNeedCookie() {
        return needCookie;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isNeedSSOToken() {
        return needSSOToken;
    }

    public void setNeedSSOToken(boolean needSSOToken) {
        this.needSSOToken = needSSOToken;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTopToken() {
        return topToken;
    }

    public void setTopToken(String topToken) {
        this.topToken = topToken;
    }

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
