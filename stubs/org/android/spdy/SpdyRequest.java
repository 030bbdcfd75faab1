/*
 * Stand-in for the tnet/spdy SDK's SpdyRequest: URL, method, headers and timeouts (ms) of one
 * stream. Headers whose names start with ":" (SPDY pseudo-headers) are not sent over HTTP/1.1.
 */
package org.android.spdy;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpdyRequest {
    final URL url;
    final String method;
    final int readTimeout;
    final int connectTimeout;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public SpdyRequest(URL url, String method, RequestPriority priority, int readTimeout, int connectTimeout) {
        this.url = url;
        this.method = method;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) this.headers.putAll(headers);
    }

    /** scheme://host:port, the key under which the agent shares one session. */
    String getAuthority() {
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        return url.getProtocol() + "://" + url.getHost() + ":" + port;
    }
}
