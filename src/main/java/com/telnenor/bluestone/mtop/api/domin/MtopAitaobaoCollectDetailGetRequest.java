/*
 * Request object for fetching one collect by collectId, its only argument beside the API name,
 * version and two flags. The answer is read through MtopAitaobaoCollectDetailGetResponse, whose
 * data holds the collect and a member.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectDetailGetRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.aitaobao.collect.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Defaults to 0, so a caller must set the identifier first or the request holds 0.
     */
    private long collectId = 0;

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

    public long getCollectId() {
        return collectId;
    }

    public void setCollectId(long collectId) {
        this.collectId = collectId;
    }


    /**
     * Log lines from this method start with the label in the string below rather than with this
     * class's name.
     */
    @Override
    public String toString() {
        return "MtopAitaobaoCollectGetRequest{" +
                "API_NAME='" + API_NAME + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", NEED_ECODE=" + NEED_ECODE +
                ", NEED_SESSION=" + NEED_SESSION +
                ", collectId=" + collectId +
                '}';
    }
}
