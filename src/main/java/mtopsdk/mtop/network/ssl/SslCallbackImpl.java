/*
 * Implements the network layer's SSL callback with a fixed 0-RTT mode, a certificate check that
 * accepts any non-empty key bytes, and the public key held by the SslConfig singleton.
 */
package mtopsdk.mtop.network.ssl;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;
import anetwork.channel.ssl.ISslCallback;
import anetwork.channel.ssl.constant.CheckCert;
import anetwork.channel.ssl.constant.SslMode;

public class SslCallbackImpl implements ISslCallback {

    private int sslMode = SslMode.SSL_0_RTT.intValue();

    @Override
    public int sslMode() {
        return sslMode;
    }

    /**
     * alg is ignored; only whether bytes are present is checked.
     */
    @Override
    public int putCertificate(byte[] publicInfo, int alg) {
        if (publicInfo == null || publicInfo.length == 0) {
            return CheckCert.NOT_USEABLE.intValue();
        } else {
            return CheckCert.USEABLE.intValue();
        }
    }

    @Override
    public ParcelableSslPublickey getPublicKey() {
        return SslConfig.instance().getPubkey();
    }

}
