package com.telnenor.bluestone;

import gateway.Gateway;

/**
 * The server side of the app here: the mtop gateway stand-in on loopback; the JVM's HTTP proxy
 * settings point the app's traffic at it. (Bound services are real: robolectric.bindRealServices.)
 */
public final class Host {
    private Host() {
    }

    public static synchronized int prepare() throws Exception {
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
