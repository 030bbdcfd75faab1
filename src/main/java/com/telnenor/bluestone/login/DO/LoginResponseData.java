/*
 * Holds the login reply as a plain get/set bean, marked with IMTOPDataObject for the mtop SDK.
 */
package com.telnenor.bluestone.login.DO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Login reply: the session (sid, ecode), the user, the token kept for auto-login and the
 * Set-Cookie strings. When the server asks for a check code, only checkCodeId and checkCodeUrl
 * are filled.
 */
public class LoginResponseData implements IMTOPDataObject {
    private String userId;
    private String nick;
    /**
     * Kept for auto-login. The auto-login reply brings no token, so this one stays in use after
     * it.
     */
    private String token;
    private String sid;
    private String ecode;
    /**
     * Set-Cookie strings as sent, one per entry; null when the reply never set them.
     */
    private List<String> cookies;
    /**
     * In a check-code reply only checkCodeId and checkCodeUrl are filled. The session and user
     * fields then stay null and must not be taken as a login.
     */
    private String checkCodeId;
    private String checkCodeUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public List<String> getCookies() {
        return cookies;
    }

    public void setCookies(List<String> cookies) {
        this.cookies = cookies;
    }

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }
}
