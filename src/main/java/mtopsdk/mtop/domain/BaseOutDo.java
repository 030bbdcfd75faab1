package mtopsdk.mtop.domain;

/**
 * Base of a converted mtop reply. Subclasses add a typed data field and override getData();
 * a plain BaseOutDo carries only the reply's api, v and ret.
 */
public class BaseOutDo implements IMTOPDataObject {
    private String api;
    private String v;
    private String[] ret;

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

    /**
     * The reply's ret entries, each "CODE::message".
     */
    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public Object getData() {
        return null;
    }
}
