package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.dns.DnsMgr;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Process-wide settings of the network library: the application context (set by init, which
 * also starts watching the network status and asks HTTP DNS for the hosts the library knows) and
 * an optional SSL socket factory and hostname verifier for HTTPS connections.
 */
public class NetworkSdkSetting {
    public static Context context;

    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;

    /**
     * Only the first non-null context is kept.
     */
    public static synchronized void init(Context context) {
        if (context != null && NetworkSdkSetting.context == null) {
            NetworkSdkSetting.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            NetworkStatusHelper.startListener(NetworkSdkSetting.context);
            DnsMgr.init(NetworkSdkSetting.context);
        }
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public static void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }
}
