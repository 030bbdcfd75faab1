/*
 * Holds one process-wide RSA public key as a ParcelableSslPublickey, built from a fixed modulus
 * and exponent with sequence number 1 and error code 0. The first call to instance() loads
 * SingletonHelper, whose constructor runs initPubkey to fill the static pubkey field. After that,
 * getPubkey and setPubkey read and replace the key under the instance lock.
 */
package anetwork.channel.ssl;

import android.content.Context;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.util.HexUtil;

import mtopsdk.common.util.TBSdkLog;

public class DefaultPublicKey {
    private static final String TAG = "ANet.DefaultPublicKey";
    public static final String KEY_MODULE = "module";

    private static final int DEFAULT_VERSION_SEQNUM = 1;
    private static final int DEFAULT_ERROR_CODE = 0;

    private static final byte[] DEFAULT_PUBKEY_MODULE = HexUtil.hexStringToBytes("b5367979ed47a013d3166eec69be7f8ce8e9a960f5c82aefd6f378d58ab3e70d202e5b393ab70172140ae0159a4db7618a932d01b41e48db55cc89b97e184e089951e77c72a0d26903eb4b6f0ef2f39de6ef8ae9b2cf375853589ca756554c800710d9e390d9430311fc26dec37771ec23178e0a7063746aa8ccce41f5ed09ff");
    private static final byte[] DEFAULT_PUBKEY_EXPONENT = new byte[] { 0x1, 0, 1 };//0x10001 65537

    /**
     * Static, but written only by initPubkey and setPubkey, and both are reached through the
     * single instance.
     */
    private static ParcelableSslPublickey pubkey = null;

    private DefaultPublicKey() {
        initPubkey();
    }

    /**
     * Holder idiom: the instance is created when this class is first touched, which happens inside
     * instance().
     */
    static class SingletonHelper {
        private static DefaultPublicKey sslConfig = new DefaultPublicKey();

        private SingletonHelper() {
        }
    }

    public synchronized static DefaultPublicKey instance() {
        return SingletonHelper.sslConfig;
    }

    private static void initPubkey() {
        Context context = NetworkSdkSetting.context;
        // A missing context is only logged, because the key built below does not depend on it.
        if (context == null) {
            TBSdkLog.i(TAG, "context:" + context);
        }
        byte[] module = DEFAULT_PUBKEY_MODULE;
        byte[] exponent = DEFAULT_PUBKEY_EXPONENT;
        pubkey = new ParcelableSslPublickey(module, exponent, DEFAULT_VERSION_SEQNUM, DEFAULT_ERROR_CODE);
    }

    synchronized public ParcelableSslPublickey getPubkey() {
        return pubkey;
    }

    synchronized public void setPubkey(ParcelableSslPublickey pubkey) {
        // Null is ignored, so getPubkey keeps returning the previous key rather than null.
        if (pubkey != null) {
            DefaultPublicKey.pubkey = pubkey;
        }
    }

}
