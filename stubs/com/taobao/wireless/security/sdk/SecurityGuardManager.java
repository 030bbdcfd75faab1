/*
 * Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk): the native security
 * library is not rebuilt, so nothing native is initialised.
 * Settings (Java system properties):
 *   security.appkey.<index>  app key returned for that index (default "YOUR_APPKEY")
 *   security.appsecret       secret used for every signature (default "YOUR_APPSECRET")
 * Signature (signRequest, any requestType): lower-case hex HMAC-SHA1, keyed with the secret, over
 * the values of paramMap sorted by key and joined with "&" (one "INPUT" entry signs just that value).
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Log;

import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private boolean initialized;

    private final ISecureSignatureComponent signatureComp = new ISecureSignatureComponent() {
        @Override
        public String signRequest(SecurityGuardParamContext paramContext) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<String, String>(paramContext.paramMap).entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getValue() == null ? "" : e.getValue());
            }
            return hmacSha1Hex(System.getProperty("security.appsecret", "YOUR_APPSECRET"), sb.toString());
        }
    };

    private final IStaticDataStoreComponent staticDataStoreComp = new IStaticDataStoreComponent() {
        @Override
        public String getAppKeyByIndex(int index) {
            return System.getProperty("security.appkey." + index, "YOUR_APPKEY");
        }
    };

    public static SecurityGuardManager getInitializer() {
        return INSTANCE;
    }

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean initialize(Context context) {
        initialized = true;
        Log.d("SecurityGuard", "stand-in initialised (no native library)");
        return initialized;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return signatureComp;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStoreComp;
    }

    static String hmacSha1Hex(String secret, String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            byte[] raw = mac.doFinal(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }
    }
}
