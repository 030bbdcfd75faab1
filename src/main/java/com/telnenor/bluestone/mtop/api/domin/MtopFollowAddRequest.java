/*
 * Parameter object for creating a follow relation to another user. The upper-case fields pick the
 * remote operation and require both an ecode and a session, and followeeUserId names the target
 * user. The fields are mutable, so the operation and its flags can also be changed per instance.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFollowAddRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.aitaobao.relation.create";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Starts at 0 until setFolloweeUserId is called; nothing in this class rejects that value, so
     * a request sent without setting it carries 0.
     */
    private long followeeUserId = 0;// 关注对象id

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

    public long getFolloweeUserId() {
        return followeeUserId;
    }

    public void setFolloweeUserId(long followeeUserId) {
        this.followeeUserId = followeeUserId;
    }
}
