package anetwork.channel.ssl;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;

/**
 * Supplies the SSL mode, judges pushed certificates and gives the dynamic public key.
 */
public interface ISslCallback {

    /**
     * One of SslMode's int values.
     */
    int sslMode();

    /**
     * One of CheckCert's int values.
     */
    int putCertificate(byte[] cert, int hashCode);

    ParcelableSslPublickey getPublicKey();
}
