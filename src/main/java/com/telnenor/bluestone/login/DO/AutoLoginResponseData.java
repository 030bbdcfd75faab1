package com.telnenor.bluestone.login.DO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Auto-login reply: a fresh session for the user the stored token belongs to. No new token
 * comes back, so the stored one stays in use.
 */
public class AutoLoginResponseData implements IMTOPDataObject {
    private String userId;
    private String nick;
    private String sid;
    private String ecode;
    private List<String> cookies;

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
}
