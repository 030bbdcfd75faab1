/*
 * Immutable holder for an index, an app key and its secret, each set once in the constructor.
 * toString prints only the index and key, so logging an instance leaves the secret out.
 */
package mtopsdk.security.util;

/**
 * One app key pair; the secret is held Base64-encoded.
 */
public class DataContext {
    private final int index;
    private final String appKey;
    private final String appSecret;

    public DataContext(int index, String appKey, String appSecret) {
        this.index = index;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public int getIndex() {
        return index;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public String toString() {
        return "DataContext [index=" + index + ", appKey=" + appKey + "]";
    }
}
