package com.telnenor.bluestone;

import gateway.Gateway;

import java.security.Provider;
import java.security.Security;

/**
 * The server side of the app here: the mtop gateway stand-in on loopback; the JVM's HTTP proxy
 * settings point the app's traffic at it. (Bound services are real: robolectric.bindRealServices.)
 */
public final class Host {
    private Host() {
    }

    /**
     * Cipher "RSA" as Android has it: raw RSA (RSA/ECB/NoPadding) with a block size, and
     * "RSA/ECB/PKCS1Padding" with the block size less the padding's 11 bytes. The JVM's (SunJCE)
     * report block size 0, on which RSAUtil.encrypt divides.
     */
    private static final class AndroidRsa extends Provider {
        static final String NAME = "AndroidRSA";

        AndroidRsa() {
            super(NAME, "1.0", "Cipher.RSA as on Android");
            put("Cipher.RSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$NoPadding");
            put("Cipher.RSA/ECB/PKCS1Padding", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$PKCS1v1_5Padding");
        }
    }

    public static synchronized int prepare() throws Exception {
        if (Security.getProvider(AndroidRsa.NAME) == null) {
            Security.insertProviderAt(new AndroidRsa(), 1);
        }
        int port = Gateway.port();
        if (port < 0) {
            port = Gateway.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("http.nonProxyHosts", "");
        }
        return port;
    }
}
