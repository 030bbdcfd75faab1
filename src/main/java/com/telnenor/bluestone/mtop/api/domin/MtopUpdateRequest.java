/*
 * A request object of plain fields with getters and setters. The four upper-case fields name the
 * API and its version and say whether ecode and session are needed; their starting values are the
 * defaults sent. The other fields start null or 0 until the caller fills them.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether a newer version of this app exists. Sent without session or ecode; userId is the
 * current user id as stored, "" when nobody is logged in.
 */
public class MtopUpdateRequest implements IMTOPDataObject {

    /**
     * These are instance fields with setters rather than constants, so a caller can change the API
     * name or version for one request without touching other instances.
     */
    private String API_NAME = "mtop.aitaobao.app.update";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String name = null;
    private String group = null;
    /**
     * Stays 0 until set; nothing here fills it from the device.
     */
    private int androidVersion = 0;
    private String version = null;
    /**
     * Holds the code as text, so the int from NetworkType.getNetworkType must be converted first;
     * String.valueOf(NetworkType.WIFI) gives "10".
     */
    private String netStatus = null;
    private String userId = null;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * NetworkType code as a string: "10" Wi-Fi, "4" 4G, "2" 3G, "1" 2G, "0" none.
     */
    public String getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(String netStatus) {
        this.netStatus = netStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
