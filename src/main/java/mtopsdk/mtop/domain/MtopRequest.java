package mtopsdk.mtop.domain;

import mtopsdk.common.util.StringUtils;

/**
 * One API call as it is sent: API name, version, the parameters as a JSON object string, and
 * whether the call needs the session and the ecode.
 */
public class MtopRequest {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /**
     * "apiname$version" in lower case, the key for per-API settings and locks.
     */
    public String getKey() {
        return StringUtils.concatStr2LowerCase(apiName, version);
    }

    public boolean isLegalRequest() {
        return StringUtils.isNotBlank(apiName) && StringUtils.isNotBlank(version) && data != null;
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data
                + ", needEcode=" + needEcode + ", needSession=" + needSession + "]";
    }
}
