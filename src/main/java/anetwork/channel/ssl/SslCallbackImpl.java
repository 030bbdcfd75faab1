/*
 * Supplies the SSL layer with its mode, accepts pushed certificate chains, and hands out the RSA
 * public key to use. putCertificate validates a chain through CertificationValiditor and saves its
 * seqnum in shared preferences once the chain is stored. getPublicKey parses the text form of the
 * stored certificate's public key into a ParcelableSslPublickey and reads that saved seqnum back.
 * It falls back to DefaultPublicKey when no key can be built.
 */
package anetwork.channel.ssl;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.aidl.ssl.ParcelableSslPublickey;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.ssl.constant.CheckCert;
import anetwork.channel.ssl.constant.SslMode;
import anetwork.channel.util.HexUtil;
import anetwork.channel.util.NetworkSharePerferenceMgr;

import java.security.cert.X509Certificate;
import java.util.HashMap;

import mtopsdk.common.util.TBSdkLog;

/**
 * @see ISslCallback
 */
public class SslCallbackImpl implements ISslCallback {
    private static final String TAG = "ANet.SslCallbackImpl";
    /**
     * Fixed at 0-RTT; nothing in this class changes it.
     */
    private int sslMode = SslMode.SSL_0_RTT.intValue();
    private static final String SEQNUM = "seqnum";

    public SslCallbackImpl(Context context) {
        NetworkSdkSetting.init(context);
    }

    @Override
    public int sslMode() {
        return sslMode;
    }

    @Override
    public int putCertificate(byte[] cert, int seqnum) {
        TBSdkLog.i(TAG, "[putCertificate]证书下发 seqnum:" + seqnum + " cert:" + (cert == null ? "" : new String(cert)));
        int errorcode = CheckCert.USEABLE.intValue();

        // Null or empty input is rejected before validation is attempted.
        if (cert == null || cert.length == 0) {
            return CheckCert.NOT_USEABLE.intValue();
        }

        if (CertificationValiditor.validate(cert)) {
            TBSdkLog.i(TAG, "证书链检验成功，写入seqnum,cert");
            errorcode = CheckCert.USEABLE.intValue();
            // The seqnum is saved only when storing the certificate reports success, so a chain
            // that validates but is not stored leaves the previous seqnum in place.
            if (CertificationValiditor.putCertificateions(cert, seqnum)) {
                NetworkSharePerferenceMgr.put(SEQNUM, seqnum);
            }
        } else {
            TBSdkLog.i(TAG, "证书链检验失败");
            errorcode = CheckCert.NOT_USEABLE.intValue();
        }
        return errorcode;
    }

    @Override
    public ParcelableSslPublickey getPublicKey() {
        // A null certificate or any parse failure in certToPublicKey yields null, which triggers
        // the default key.
        ParcelableSslPublickey pubkey = certToPublicKey(CertificationValiditor.getCertification());
        if (pubkey == null) {
            TBSdkLog.i(TAG, "certToPublicKey pubkey:" + pubkey + " try to getDefault pubKey");
            pubkey = DefaultPublicKey.instance().getPubkey();
        }
        TBSdkLog.i(TAG, "[getPublicKey]证书提取 pubkey:" + pubkey);
        return pubkey;
    }

    /**
     * convert certification to public key
     */
    public ParcelableSslPublickey certToPublicKey(X509Certificate certificate) {
        ParcelableSslPublickey pubkey=null;
        if (certificate != null) {
            synchronized (this) {
                int start = 0;
                int end = 0;
                // Relies on the key's string form containing a brace-enclosed, comma-separated
                // list of name=value pairs. For example, "{modulus=ab12,publicExponent=10001}"
                // yields modulus "ab12" and exponent "10001".
                String key = "" + certificate.getPublicKey();
                try {
                    start = key.indexOf("{");
                    end = key.indexOf("}");
                    // Without a closing brace, the parsed text runs to the end of the string.
                    if (end == -1) {
                        end = key.length();
                    }
                    if (start != -1) {
                        String originKey = key.substring(start + 1, end);
                        String[] modules = originKey.split(",");
                        HashMap<String, String> keyValue = new HashMap<String, String>();
                        if (modules != null) {
                            for (int i = 0; i < modules.length; i++) {
                                String[] kv = modules[i].split("=");
                                // Entries that don't split into exactly one name and one value are
                                // logged and dropped.
                                if (kv != null && kv.length == 2) {
                                    keyValue.put(kv[0], kv[1]);
                                } else {
                                    TBSdkLog.i(TAG, "kv:" + kv);
                                }
                            }
                        }
                        String value = keyValue.get("modulus");
                        String version = keyValue.get("publicExponent");
                        int seqnum = 1;
                        try{
                            // The stored value is cast to int; if that throws, seqnum keeps its
                            // default of 1. A stored -1 is also mapped to 1 just below.
                            seqnum = (int) NetworkSharePerferenceMgr.get(SEQNUM);
                        }catch(Throwable t) {
                            TBSdkLog.w(TAG, "seqnum:"+NetworkSharePerferenceMgr.get(SEQNUM));
                        }
                        if(seqnum == -1) seqnum = 1;
                        TBSdkLog.i(TAG, "modulus:" + value + " publicExponet:" + version + " seqnum" + seqnum);
                        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(version)) {
                            pubkey = null;
                        } else {
                            String v = version;
                            // Pads an odd-length exponent with a leading zero so the hex string
                            // has whole digit pairs; for example, "10001" becomes "010001".
                            if (v.length() >= 0 && v.length() % 2 == 1) {
                                v = "0" + v;
                            }

                            pubkey = new ParcelableSslPublickey(HexUtil.hexStringToBytes(value),
                                                                HexUtil.hexStringToBytes(v), seqnum, 0);
                        }
                    } else {
                        TBSdkLog.i(TAG, "pk content error:"+key);
                        pubkey = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            TBSdkLog.i(TAG, "certificate=" + certificate);
        }

        return pubkey;
    }
}
