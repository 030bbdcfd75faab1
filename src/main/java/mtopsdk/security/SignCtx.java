package mtopsdk.security;

/**
 * Which key pair signs a request: an explicit app key, or the index of a pair registered in the
 * signer.
 */
public class SignCtx {
    public String appkey;
    public int index;

    public SignCtx() {
    }

    public SignCtx(int index, String appkey) {
        this.index = index;
        this.appkey = appkey;
    }
}
