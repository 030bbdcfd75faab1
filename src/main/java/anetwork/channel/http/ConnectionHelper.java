/*
 * Makes one HTTP attempt with HttpURLConnection and turns its outcome into a Result. connect first
 * chooses the IP URL or the original URL. getConnection opens the connection, through the Wi-Fi
 * proxy on a first attempt, and sets HTTPS trust, timeouts, headers and method. connect then sends
 * any POST body, reads the status and headers, and copies Set-Cookie values into the WebView
 * CookieManager. It then either rewrites the request for a redirect or streams the body to the
 * Repeater. Statistics is called in a fixed order along the way: started, dnsed, connected,
 * posted, response code, first data, data finished, then the trace calls.
 */
package anetwork.channel.http;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import anetwork.channel.cookie.HttpCookie;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Result;
import anetwork.channel.https.SSLTunnelSocketFactory;
import anetwork.channel.ssl.ANetX509TrustManager;
import anetwork.channel.statist.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import mtopsdk.common.util.TBSdkLog;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Only static helpers except disconnect, so the class holds no state of its own between requests.
 */
public class ConnectionHelper {
    private static final String TAG = "ANet.ConnectionHelper";

    private static final String POST = "POST";

    /**
     * Both cookie header names are compared with equalsIgnoreCase in storeCookies, so "Set-Cookie"
     * and "SET-COOKIE2" also match.
     */
    private static final String VERSION_ZERO_HEADER = "Set-cookie";

    private static final String VERSION_ONE_HEADER = "Set-cookie2";

    /**
     * One shared instance, used as the hostname verifier whenever NetworkSdkSetting supplies none.
     */
    public static final HostnameVerifier STRICT_HOST_NAME_VERIFIER = new StrictHostnameVerifier();

    /**
     * Runs a single attempt and hands retry and redirect decisions back through the Result flags.
     * Failures inside the request block are mapped to codes 0 or below instead of being thrown: -6
     * means no URL, -1 means no network, a timeout or another error, and -2 means an SSL handshake
     * failure.
     */
    public static Result connect(RequestConfig requestConfig, Repeater repeater, Statistics statistics) {
        boolean needRetry = false;
        HttpURLConnection conn = null;
        int httpResponseCode = 0;
        String seqNo = statistics.getSeqNo();
        Map<String, List<String>> headers = null;
        byte[] out = null;
        boolean forceRetry = false;
        Result result = new Result();
        URL requestUrl = null;

        // The IP URL is used only when both the request config and NetworkStatusHelper allow it.
        if (requestConfig.isIpRequest() && NetworkStatusHelper.isIpRequest())
            requestUrl = requestConfig.getIpUrl();

        // This also covers an IP request whose getIpUrl is null. Clearing the IP flag keeps the
        // later 500 check and the cookie copy in step with the URL that is actually used.
        if (requestUrl == null) {
            requestUrl = requestConfig.getOrigUrl();
            requestConfig.setIpRequest(false);
        }

        TBSdkLog.i(TAG, seqNo, "REQUEST_URL:" + requestUrl);

        // With no URL at all, no connection is tried and statistics.onStarted is never called, but
        // the trace calls at the end still run.
        if (requestUrl == null) {
            httpResponseCode = -6;
        } else if (!NetworkStatusHelper.isNetworkAvailable()) {
            statistics.onException("NO_NET");
            // 没有网络
            httpResponseCode = -1;
        } else {
            try {
                statistics.onStarted();
                conn = (HttpURLConnection) getConnection(requestConfig, requestUrl, seqNo);
                if (conn != null) {
                    statistics.onTraceRequest(conn, requestConfig.getHost());
                    statistics.onDnsed();

                    // connect comes before postData, so the timing split between onConnected and
                    // onPosted stays meaningful. postData writes only for POST.
                    conn.connect();
                    statistics.onConnected();

                    postData(conn, requestConfig, seqNo);
                    statistics.onPosted();
                    statistics.onTraceRequestBody(requestConfig.getClonedRequestBody());

                    // Blocks until the status line arrives, so a read timeout here reaches the
                    // SocketTimeoutException branch with the code still 0.
                    httpResponseCode = conn.getResponseCode();
                    // A 500 on an IP-addressed request turns IP mode off and sets forceRetry
                    // without reading headers or body. On the next attempt the IP flag is false,
                    // so the fallback at the URL choice uses the original URL.
                    if (httpResponseCode == 500 && requestConfig.isIpRequest()) {
                        requestConfig.setIpRequest(false);
                        forceRetry = true;
                    } else {
                        headers = readResponseHeads(conn, seqNo);
                        // readResponseHeads stored the cookies under the IP URL. They are stored
                        // again under the original URL so CookieManager also has them for the real
                        // host.
                        if (requestConfig.isIpRequest() && requestConfig.getOrigUrl() != null) {
                            storeCookies(requestConfig.getOrigUrl().toString(), headers, seqNo);
                        }
                        statistics.onResponseCode(httpResponseCode, headers);

                        // A 3xx reaches this point only because setConnectionProp turns off
                        // automatic redirects. For a followed redirect no body is read and the
                        // repeater gets no status for this hop.
                        if (checkNeedRedirect(httpResponseCode) && requestConfig.getFollowRedirects()) {
                            String location = conn.getHeaderField("Location");
                            TBSdkLog.i(TAG, seqNo, "[connect] 302 redirect location: " + location);
                            if (location != null) {
                                if (location.startsWith("http")) {
                                    requestConfig.updateRequest(new URL(location));
                                } else if (location.startsWith("//")) {
                                    requestConfig.updateRequest(new URL(requestUrl.getProtocol() + ":" + location));
                                } else {
                                    requestConfig.updateRequest(new URL(requestUrl, location));
                                }
                                result.setNeedRedirect(true);
                            } else {
                                // A 3xx without a Location header is passed to the repeater as the
                                // final status, but its body is not read.
                                repeater.onResponseCode(httpResponseCode, headers);
                            }
                        } else { // Redirect end ---> final response
                            // The repeater gets the status and headers before any body chunks from
                            // readResponseContent.
                            repeater.onResponseCode(httpResponseCode, headers);
                            try {
                                out = readResponseContent(conn, repeater, statistics, requestConfig);
                            } catch (IOException e) {
                                // The status and part of the body have reached the repeater, so
                                // the request fails here and is not retried.
                                httpResponseCode = -1;
                                statistics.onException(e.getMessage());
                            }
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // A real HTTP status that already arrived is kept; only an unset 0 becomes -1. The
                // same rule applies in the branches below.
                if (httpResponseCode == 0) {
                    httpResponseCode = -1;
                }
                statistics.onSocketTimeout(requestUrl);
                TBSdkLog.w(TAG, seqNo, "[connect]SocketTimeout url="
                        + requestUrl + NetworkStatusHelper.getNetworkDetail(), e);
                // Only the two timeout branches set needRetry. SSL and other failures return
                // without asking for a retry.
                needRetry = true;
            } catch (ConnectTimeoutException e) {
                if (httpResponseCode == 0) {
                    httpResponseCode = -1;
                }
                statistics.onConnectTimeout(requestUrl);
                TBSdkLog.w(TAG, seqNo, "[connect]ConnectTimeout url=" + requestUrl
                                + NetworkStatusHelper.getNetworkDetail(),
                        e);
                needRetry = true;
            } catch (SSLHandshakeException e) {
                if (httpResponseCode == 0) {
                    httpResponseCode = -2;
                }
                statistics.onException(e.getMessage());
                TBSdkLog.w(TAG, seqNo, "[connect]SSL certificate error.", e);
            } catch (Throwable e) {
                if (httpResponseCode == 0) {
                    httpResponseCode = -1;
                }
                statistics.onException(e.getMessage());
                TBSdkLog.w(TAG, seqNo, "[connect]Exception occur url=" + requestUrl
                                + NetworkStatusHelper.getNetworkDetail(),
                        e);
            } finally {
                // Runs on every path, redirects included, so each attempt releases its connection.
                // A disconnect error is only logged and does not change the result.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable e) {
                        TBSdkLog.w(TAG, seqNo, "[connect]http disconnect Exception.", e);
                    }
                }
            }
        }

        // out stays null unless a final body was read. headers stays null when the attempt failed
        // before the headers or took the 500 forced-retry path.
        result.setHttpCode(httpResponseCode);
        result.setOut(out);
        result.setNeedRetry(needRetry);
        result.setHeader(headers);
        result.setForceRetry(forceRetry);

        // The trace calls run on every path, including no URL and no network, so each attempt
        // yields one trace.
        statistics.onTraceResponse(httpResponseCode, headers);
        statistics.onTraceResponseBody(out);
        statistics.onTrace();

        return result;
    }

    /**
     * True for 300–399 except 304. For example, 301, 302 and 307 give true, while 304, 200 and 404
     * give false.
     */
    public static boolean checkNeedRedirect(int code) {
        return code < 400 && code >= 300
                && HttpURLConnection.HTTP_NOT_MODIFIED != code;
    }

    /**
     * Write errors are logged and swallowed, so connect still goes on to read the response status.
     */
    private static void postData(HttpURLConnection connection,
                                 RequestConfig requestConfig, String seqNo) {
        if (POST.equalsIgnoreCase(requestConfig.getMethod())) {
            TBSdkLog.i(TAG, seqNo, "[postData]");
            OutputStream outStream = null;
            try {
                outStream = connection.getOutputStream();
                requestConfig.postData(outStream);
            } catch (Exception e) {
                TBSdkLog.w(TAG, seqNo, "[postData] post data error");
            } finally {
                // Flushing and then closing the stream ends the request body. Close errors are
                // only logged.
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e2) {
                        TBSdkLog.w(TAG, seqNo, "[postData]close outputstream error");
                    }
                }
            }
        }
    }

    /**
     * Reads the whole body into memory while also sending each chunk to the repeater. It returns
     * null when neither the input stream nor the error stream is available.
     */
    private static byte[] readResponseContent(HttpURLConnection connection, Repeater repeater, Statistics statistics, RequestConfig requestConfig) throws IOException {
        String seqNo = statistics.getSeqNo();
        InputStream inputStream = null;
        try {
            // For a status of 400 or more, getInputStream throws FileNotFoundException, so the
            // error body is read from getErrorStream instead.
            inputStream = connection.getInputStream();
        } catch (FileNotFoundException e) {
            // 如果返回码大于400 getInputStream 会抛出FileNotFoundException 需要通过getErrorStream取正确值
            try {
                inputStream = connection.getErrorStream();
            } catch (Exception e1) {
                TBSdkLog.w(TAG, seqNo, "[readResponseContent]getErrorStream error origin url:" + requestConfig.getOrigUrl(), e1);
            }
            TBSdkLog.w(TAG, seqNo, "[readResponseContent]getInputStream error origin url:" + requestConfig.getOrigUrl(), e);
        }
        // Returning here skips onDataFinished, so statistics gets no finish event when there is no
        // stream.
        if (inputStream == null) {
            return null;
        }

        byte[] out = null;
        GZIPInputStream zipInputStream = null;
        DataInputStream dis;
        ByteArrayOutputStream tmpOs = null;
        // compareTo == 0 is an exact, case-sensitive match. Only "gzip" is decompressed; any other
        // encoding is passed through raw.
        String contentEncoding = connection.getContentEncoding();
        if (contentEncoding != null
                && "gzip".compareTo(contentEncoding) == 0) {
            zipInputStream = new GZIPInputStream(inputStream);
            dis = new DataInputStream(zipInputStream);
        } else {
            dis = new DataInputStream(inputStream);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Is -1 when the server sends no length, and it is passed to the repeater cast to int as
        // the total.
        long totalSize = connection.getContentLength();
        final int bufferSize = 2048;
        int dataLength = 0;
        int index = 0;
        byte[] buf = new byte[bufferSize];
        boolean b_first_found_data = true;
        try {
            // Each read returns 1 to 2048 bytes until -1. For example, a 5000-byte body might
            // arrive as chunks 1, 2 and 3 of 2048, 2048 and 904 bytes, but reads can be shorter.
            while ((dataLength = dis.read(buf, 0, buf.length)) != -1) {
                // Each chunk gets its own copy for the repeater, while bos keeps collecting the
                // full body.
                tmpOs = new ByteArrayOutputStream();
                bos.write(buf, 0, dataLength);
                tmpOs.write(buf, 0, dataLength);
                // onDataFirstReceived fires once, on the first chunk, marking time to first byte.
                if (b_first_found_data) {
                    statistics.onDataFirstReceived();
                    b_first_found_data = false;
                }
                index++;
                TBSdkLog.d(TAG, seqNo, "[readResponseContent] index:" + index + " dataLength:" + dataLength);
                repeater.onDataReceiveSize(index, dataLength, (int) totalSize, tmpOs.toByteArray());
                tmpOs.close();
            }
            // If reading fails midway with an I/O error, it is passed on to the caller. Other
            // failures leave out null, the partial data is dropped, and onDataFinished reports 0.
            out = bos.toByteArray();
        } catch (Exception e) {
            TBSdkLog.w("TAG", seqNo, "[readResponseContent]readResponseContent error", e);
            // IOExceptions are rethrown, so connect sets the code to -1. Any other exception is
            // swallowed and out stays null.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        } finally {
            // Every stream is closed separately and close errors are ignored, so one failed close
            // does not skip the others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (tmpOs != null) {
                try {
                    tmpOs.close();
                } catch (IOException e) {
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }

        }
        statistics.onDataFinished(out == null ? 0 : out.length);
        return out;
    }

    /**
     * Cookies are stored under connection.getURL(), the URL actually requested, which is the IP
     * URL in IP mode.
     */
    public static Map<String, List<String>> readResponseHeads(HttpURLConnection connection, String seqNo) throws URISyntaxException {
        Map<String, List<String>> headers = connection.getHeaderFields();
        TBSdkLog.i(TAG, seqNo, "[readResponseHeads] header" + headers);
        storeCookies(connection.getURL().toString(), headers, seqNo);
        return headers;
    }

    /**
     * Does nothing for a null URL or null headers. HttpURLConnection maps the status line under a
     * null key, which the null check on the key skips.
     */
    public static void storeCookies(String url, Map<String, List<String>> headers, String seqNo) {
        if (url == null || headers == null) {
            return;
        }
        try {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String headerKey = entry.getKey();
                if (headerKey != null
                        && (headerKey.equalsIgnoreCase(VERSION_ZERO_HEADER) || headerKey
                        .equalsIgnoreCase(VERSION_ONE_HEADER))) {
                    List<String> headerValue = entry.getValue();
                    for (String value : headerValue) {
                        try {
                            // One header value can hold several cookies. If one value fails to
                            // parse, only that value is skipped and the rest are still stored.
                            List<HttpCookie> cookies = HttpCookie.parse(value);
                            for (HttpCookie cookie : cookies) {
                                TBSdkLog.d(TAG, seqNo, "[storeCookies]store cookie:" + cookie.toString());
                                CookieManager.getInstance().setCookie(url, cookie.toString());
                            }
                        } catch (Exception e) {
                            TBSdkLog.w(TAG, seqNo, "[storeCookies]store cookies error", e);
                        }
                    }
                    // Syncs once per matching header name, after all of its values are stored.
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an unconnected connection, already configured. connect performs the actual network
     * I/O.
     */
    public static URLConnection getConnection(RequestConfig requestConfig,
                                              URL url, String seqNo) throws IOException {

        HttpURLConnection conn = null;
        Proxy proxy = null;
        // On Wi-Fi with a system proxy, only the first attempt goes through the proxy
        if (android.net.Proxy.getDefaultHost() != null
                && NetworkStatusHelper.NetworkStatus.WIFI == NetworkStatusHelper.getStatus())
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));

        // The proxy is used only on Wi-Fi, only when a system default proxy host exists, and only
        // on attempt 0. Every retry connects directly.
        if (proxy != null && requestConfig.getCurrentRetryTimes() == 0) {
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // HTTPS setup comes before setConnectionProp, but both only configure the connection, so
        // neither starts I/O.
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            supportHttps(conn, requestConfig, seqNo);
        }

        setConnectionProp(conn, requestConfig, seqNo);

        return conn;
    }

    private static void supportHttps(HttpURLConnection conn,
                                     RequestConfig requestConfig, String seqNo) {
        // Below Froyo nothing is set, so the platform's default socket factory and hostname
        // verifier apply.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            TBSdkLog.i(TAG, seqNo, "[supportHttps]Froyo 以下版本不支持https");
        } else {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            // https proxy
            HttpHost httpsProxy = NetworkStatusHelper.getHttpsProxyInfo();

            // This tunnel factory is kept only if building the CA-verifying factory below throws;
            // otherwise that factory is set, wrapped in the tunnel when there is an https proxy.
            if (null != httpsProxy) {
                SSLSocketFactory sf = new SSLTunnelSocketFactory(httpsProxy.getHostName(),
                        httpsProxy.getPort(), null, requestConfig.getUserAgent());
                httpsConn.setSSLSocketFactory(sf);
            }

            // set CA verify
            try {
                // A socket factory supplied by NetworkSdkSetting takes priority. Otherwise a TLS
                // context is built with ANetX509TrustManager.
                SSLSocketFactory socketFactory = NetworkSdkSetting.getSSLSocketFactory();
                if (null == socketFactory) {
                    SSLContext context = SSLContext.getInstance("TLS");

                    TrustManager[] tm = new TrustManager[]{
                            new ANetX509TrustManager()};

                    // Null key managers mean no client certificate is offered. A null SecureRandom
                    // selects the default source.
                    context.init(null, tm, null);
                    socketFactory = context.getSocketFactory();
                }

                if (null != httpsProxy) {
                    socketFactory = new SSLTunnelSocketFactory(httpsProxy.getHostName(),
                            httpsProxy.getPort(), socketFactory, requestConfig.getUserAgent());
                }
                httpsConn.setSSLSocketFactory(socketFactory);
            } catch (Exception e) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.e(TAG, seqNo, "[supportHttps]set CA verify error.", e);
                }
            }

            // A hostname verifier from NetworkSdkSetting wins over the strict one, and it is set
            // even when the socket factory setup failed.
            httpsConn.setHostnameVerifier(null == NetworkSdkSetting.getHostnameVerifier() ?
                    STRICT_HOST_NAME_VERIFIER : NetworkSdkSetting.getHostnameVerifier());
        }
    }

    /**
     * Null-guarded. It is the only instance member, while connect disconnects through its own
     * finally block.
     */
    protected void disconnect(HttpURLConnection connection) {
        if (connection != null)
            connection.disconnect();
    }

    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them. The fixed headers use
     * setRequestProperty, which replaces values. Custom headers use addRequestProperty, so
     * repeated names are all sent.
     */
    private static void setConnectionProp(HttpURLConnection conn,
                                          RequestConfig requestConfig, String seqNo) {
        if (conn != null) {
            int connectTimeout = requestConfig.getConnectTimeout();
            conn.setConnectTimeout(connectTimeout);
            TBSdkLog.i(TAG, seqNo, "REQUEST_CONNECTTIMEOUT:" + connectTimeout);

            int readTimeout = requestConfig.getReadTimeout();
            conn.setReadTimeout(readTimeout);
            TBSdkLog.i(TAG, seqNo, "REQUEST_READTIMEOUT:" + readTimeout);

            conn.setRequestProperty("User-Agent", requestConfig.getUserAgent());
            conn.setRequestProperty("TB-UA", requestConfig.getTbUa());
            conn.setRequestProperty("Accept-Encoding", requestConfig.getAcceptencoding());
            conn.setRequestProperty("Connection", "keep-alive");

            List<Header> headers = requestConfig.getHeaders();
            if (headers != null && headers.size() > 0) {
                // Iterating under the list's own lock keeps the loop consistent with any other
                // code that changes the list while holding the same lock.
                synchronized (headers) {
                    for (int i = 0; i < headers.size(); i++) {
                        Header header = headers.get(i);
                        if (header != null)
                            conn.addRequestProperty(header.getName(), header.getValue());
                    }
                }
            }

            TBSdkLog.i(TAG, seqNo, "REQUEST_HEADER:" + headers);

            // Turning off automatic redirects lets connect see 3xx responses and resolve Location
            // itself.
            conn.setInstanceFollowRedirects(false);
            try {
                conn.setRequestMethod(requestConfig.getMethod());

                TBSdkLog.i(TAG, seqNo, "REQUEST_METHOD:" + requestConfig.getMethod());
            } catch (ProtocolException e) {
                TBSdkLog.w(TAG, seqNo, "conn.setRequestMethod error.", e);
                // A method HttpURLConnection rejects becomes an IllegalArgumentException. Inside
                // connect, the Throwable branch turns it into -1.
                throw new IllegalArgumentException("unsupported request method: " + requestConfig.getMethod(), e);
            }
            if (POST.equalsIgnoreCase(requestConfig.getMethod())) {
                // doOutput must be set before postData calls getOutputStream, or that call fails.
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }

            if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                // This is a process-wide system property, so on these old versions keep-alive is
                // disabled for every HttpURLConnection, not only this one.
                System.setProperty("http.keepAlive", "false");
            }
        }
    }
}
