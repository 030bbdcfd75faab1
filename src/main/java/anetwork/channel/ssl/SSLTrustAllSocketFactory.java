/*
 * Builds a TLS SSLSocketFactory whose trust decisions go through SSLTrustAllManager. That manager
 * looks up the platform's default X509TrustManager once, when it is constructed, and forwards
 * client and server chain checks to it. If no such manager was found, each check throws
 * CertificateException and the accepted-issuer list is empty. getSocketFactory returns null when
 * context setup fails, so callers must handle a null factory.
 */
package anetwork.channel.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mtopsdk.common.util.TBSdkLog;

public class SSLTrustAllSocketFactory {
    private static final String TAG = "SSLTrustAllSocketFactory";

    public static SSLSocketFactory getSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom let the context use its defaults; only the
            // trust manager is supplied.
            sc.init(null, new TrustManager[] { new SSLTrustAllManager() }, null);
            sf = sc.getSocketFactory();
        } catch (Throwable throwable) {
            TBSdkLog.d(TAG, throwable.getMessage());
            throwable.printStackTrace();
        }

        return sf;
    }

    static class SSLTrustAllManager implements X509TrustManager {
        private final X509TrustManager platformTrustManager;

        private SSLTrustAllManager() {
            platformTrustManager = findPlatformTrustManager();
        }

        private static X509TrustManager findPlatformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the system's default trust store.
                tmf.init((KeyStore) null);
                // The first X509TrustManager wins, and trust managers of other types are skipped.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (Throwable throwable) {
                TBSdkLog.d(TAG, throwable.getMessage());
            }
            // Reached when no X509 manager exists or the lookup threw; every chain check then
            // throws.
            return null;
        }

        private X509TrustManager requirePlatformTrustManager() throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("no X509TrustManager available");
            }
            return platformTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (platformTrustManager == null) {
                return new X509Certificate[0];
            }
            return platformTrustManager.getAcceptedIssuers();
        }
    }
}
