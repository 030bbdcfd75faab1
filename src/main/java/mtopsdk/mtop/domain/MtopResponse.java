package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

/**
 * The reply to one API call. bytedata is the whole JSON reply, data its "data" object. retCode and
 * retMsg come from the first ret entry "CODE::message", or from the client itself when the call
 * failed before a reply was parsed (codes starting "ANDROID_SYS_").
 */
public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private byte[] data;
    private Map<String, List<String>> headerFields;
    private int responseCode;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /**
     * Takes retCode and retMsg from the first entry; "SUCCESS::调用成功" gives "SUCCESS" and
     * "调用成功". An entry without "::" is all code.
     */
    public void parserRet(String[] ret) {
        if (ret == null || ret.length == 0 || ret[0] == null) {
            return;
        }
        int split = ret[0].indexOf("::");
        if (split < 0) {
            retCode = ret[0];
            retMsg = "";
        } else {
            retCode = ret[0].substring(0, split);
            retMsg = ret[0].substring(split + 2);
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    /**
     * The gateway did not accept the session id: the user must log in again.
     */
    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    /**
     * The gateway judged the request's timestamp too far from its own time.
     */
    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * The reply's ret entries; when none were parsed, the one entry built from retCode and retMsg.
     */
    public String[] getRet() {
        if (ret == null && StringUtils.isNotBlank(retCode)) {
            return new String[]{retCode + "::" + (retMsg == null ? "" : retMsg)};
        }
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }
}
