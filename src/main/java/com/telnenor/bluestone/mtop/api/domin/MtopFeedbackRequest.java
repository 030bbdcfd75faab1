/*
 * Parameter object for submitting user feedback. The upper-case fields select the remote operation
 * and require both an ecode and a session. content, appInfo and apptype are the arguments, and all
 * three start as null until their setters are called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFeedbackRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.client.user.feedback";
    /**
     * Unlike the other requests in this package, the version here is the single character * rather
     * than a dotted number such as 1.0.
     */
    private String VERSION = "*";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * 反馈内容
     */
    private String content;
    /**
     * 联系方式和移动设备相关信息
     */
    private String appInfo;
    /**
     * apptype has no documentation of its own and no initializer, so it stays null unless
     * setApptype is called.
     */
    private String apptype;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

}
