package mtopsdk.mtop.network.ssl;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;

/**
 * The dynamic public key for 0-RTT SSL; none is configured unless set.
 */
public class SslConfig {
    private static final SslConfig instance = new SslConfig();

    private volatile ParcelableSslPublickey pubkey;

    public static SslConfig instance() {
        return instance;
    }

    public ParcelableSslPublickey getPubkey() {
        return pubkey;
    }

    public void setPubkey(ParcelableSslPublickey pubkey) {
        this.pubkey = pubkey;
    }
}
