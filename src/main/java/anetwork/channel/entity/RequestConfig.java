/*
 * Holds a ParcelableRequest and answers every connection question about it: the URL to dial, port,
 * SSL, method, body and timeouts. Where the request is null or leaves a value unset, a default is
 * used. The constructor calls setRequest, which seeds both URL fields and enables IP connection
 * when the request's DNS info holds an IP. updateRequest later moves the current URL and disables
 * IP connection. isNeedRedirect/increaseRedirectTime and isAllowRetry/increaseRetryTime bound the
 * loops, and writeBackStaticsState copies both counters into statistics.
 */
package anetwork.channel.entity;

import anetwork.channel.aidl.ParcelablePersistentRetryHandler;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.ssl.constant.SslMode;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.util.URLUtils;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

/**
 * The state of one request while it is being sent: the request as given, the URL now in use
 * (changed by redirects), the redirect and retry counters, and whether to connect by IP.
 */
public class RequestConfig {
    private static final String TAG = "ANet.RequestConfig";

    public static final ProtocolVersion PROTOCOL_HTTP_1_1 = HttpVersion.HTTP_1_1;
    /**
     * getConnType matches this by ProtocolVersion.equals, which compares the protocol name with
     * the major and minor numbers, so any other SPDY version counts as HTTP.
     */
    public static final ProtocolVersion PROTOCOL_SPDY_3 = new ProtocolVersion("SPDY", 3, 0);

    /**
     * Used when the request is null or gives 0 or a negative value; both timeouts are in
     * milliseconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    /**
     * isNeedRedirect stays true while fewer than 10 redirects have been counted. If
     * increaseRedirectTime is called once per redirect, the eleventh redirect is refused.
     */
    private static final int MAX_REDIRECT_TIMES = 10;
    private static final String USER_AGENT = "ANet-Android/1.0";

    private ParcelableRequest request;
    private final ProtocolVersion protocolVersion;
    /**
     * The first URL of the request, set by setRequest or, while still null, by setOrigUrl.
     * updateRequest never moves it.
     */
    private URL originalUrl;
    /**
     * The URL in use now; updateRequest and setOrigUrl replace it.
     */
    private URL origUrl;
    /**
     * When true, getConnectUrl dials the DNS IP instead of the host name.
     */
    private boolean ipRequest;
    private int currentRetryTimes = 0;
    private int currentRedirectTimes = 0;

    public RequestConfig(ParcelableRequest request, ProtocolVersion protocolVersion) {
        this.protocolVersion = protocolVersion;
        setRequest(request);
    }

    /**
     * A null request leaves the URLs and ipRequest as they were. The counters are never reset
     * here, so swapping the request keeps its retry and redirect counts.
     */
    public void setRequest(ParcelableRequest request) {
        this.request = request;
        if (request != null) {
            this.originalUrl = request.getURL();
            this.origUrl = request.getURL();
            // Must follow the assignment of this.request, since getHostIp reads the DNS info
            // through it.
            this.ipRequest = getHostIp() != null;
        }
    }

    public ParcelableRequest getRequest() {
        return request;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public ConnTypeEnum getConnType() {
        return PROTOCOL_SPDY_3.equals(protocolVersion) ? ConnTypeEnum.SPDY : ConnTypeEnum.HTTP;
    }

    public String getSeqNo() {
        return request == null ? null : request.getSeqNo();
    }

    /**
     * The URL the request goes to now; a redirect replaces it.
     */
    public URL getOrigUrl() {
        return origUrl;
    }

    public void setOrigUrl(URL url) {
        // Unlike updateRequest, this keeps ipRequest and can fill in the first URL when none was
        // known.
        if (originalUrl == null) {
            originalUrl = url;
        }
        this.origUrl = url;
    }

    public URL getUrl() {
        return origUrl;
    }

    /**
     * The URL first asked for, before any redirect.
     */
    public URL getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Follows a redirect to the given URL.
     */
    public void updateRequest(URL url) {
        TBSdkLog.i(TAG, getSeqNo(), "[updateRequest] " + origUrl + " -> " + url);
        this.origUrl = url;
        // Turning ipRequest off makes getConnectUrl dial the new URL's host name instead of
        // putting the request's DNS IP into it.
        this.ipRequest = false;
    }

    /**
     * The URL with its host replaced by the resolved IP; null when no IP is known.
     */
    public URL getIpUrl() {
        String ip = getHostIp();
        if (origUrl == null || ip == null) {
            return null;
        }
        try {
            return new URL(origUrl.getProtocol(), ip, origUrl.getPort(), origUrl.getFile());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getConnectUrl() {
        // Falls back to the current URL when IP connection is off, no IP is known or the IP URL
        // cannot be built.
        URL ipUrl = ipRequest ? getIpUrl() : null;
        return ipUrl != null ? ipUrl : origUrl;
    }

    public String getHost() {
        return origUrl == null ? null : origUrl.getHost();
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return request == null ? null : request.getDnsInfo();
    }

    public String getHostIp() {
        DnsMgr.DnsInfo dnsInfo = getDnsInfo();
        return dnsInfo == null ? null : dnsInfo.ip;
    }

    public int getIntPort() {
        if (origUrl == null) {
            return -1;
        }
        return origUrl.getPort() > 0 ? origUrl.getPort() : origUrl.getDefaultPort();
    }

    public String getPort() {
        return String.valueOf(getIntPort());
    }

    public boolean isSsl() {
        return origUrl != null && "https".equalsIgnoreCase(origUrl.getProtocol());
    }

    /**
     * An exception from the SSL callback is logged, and the mode then falls back to
     * SSL_NOT_ENCRYPT, as it does when there is no callback.
     */
    public int getSslMode() {
        try {
            if (request != null && request.getParcelableSslCallback() != null) {
                return request.getParcelableSslCallback().getSslMode();
            }
        } catch (Exception e) {
            TBSdkLog.w(TAG, getSeqNo(), "[getSslMode] ssl callback failed", e);
        }
        return SslMode.SSL_NOT_ENCRYPT.intValue();
    }

    /**
     * What the spdy agent opens the session's SSL with: the request's SSL callback when it asks
     * for 0-RTT SSL, otherwise null (a plain session).
     */
    public Object getSslContext(Object callback) {
        if (request != null && getSslMode() == SslMode.SSL_0_RTT.intValue()) {
            return request.getParcelableSslCallback();
        }
        return null;
    }

    public int getSslFlag() {
        // 1 for an https URL, 0 for anything else, including a null URL.
        return isSsl() ? 1 : 0;
    }

    public String getMethod() {
        // A null request or null method both mean GET.
        return request == null || request.getMethod() == null ? "GET" : request.getMethod();
    }

    public List<Header> getHeaders() {
        return request == null ? null : request.getHeaders();
    }

    public byte[] getRequestBody() {
        return request == null ? null : request.getBody();
    }

    /**
     * The caller gets its own copy, so writing into it leaves the request's body unchanged.
     */
    public byte[] getClonedRequestBody() {
        byte[] body = getRequestBody();
        return body == null ? null : body.clone();
    }

    public long getPostSize() {
        byte[] body = getRequestBody();
        return body == null ? 0 : body.length;
    }

    public void postData(OutputStream out) throws IOException {
        byte[] body = getRequestBody();
        if (body != null) {
            out.write(body);
        }
    }

    public int getConnectTimeout() {
        // Example: a request timeout of 0 gives 10000; 3000 stays 3000.
        return request == null || request.getConnectTimeout() <= 0 ? DEFAULT_CONNECT_TIMEOUT : request.getConnectTimeout();
    }

    public int getReadTimeout() {
        return request == null || request.getReadTimeout() <= 0 ? DEFAULT_READ_TIMEOUT : request.getReadTimeout();
    }

    public boolean getFollowRedirects() {
        // Redirects are followed when there is no request to say otherwise.
        return request == null || request.getFollowRedirects();
    }

    public boolean isNeedRedirect() {
        return currentRedirectTimes < MAX_REDIRECT_TIMES;
    }

    public void increaseRedirectTime() {
        currentRedirectTimes++;
    }

    public int getCurrentRedirectTimes() {
        return currentRedirectTimes;
    }

    public boolean isAllowRetry() {
        // A request retry time of 2 lets retries happen at counts 0 and 1, then refuses at 2. A
        // null request or a retry time of 0 never allows a retry.
        return request != null && currentRetryTimes < request.getRetryTime();
    }

    public void increaseRetryTime() {
        currentRetryTimes++;
    }

    public int getCurrentRetryTimes() {
        return currentRetryTimes;
    }

    /**
     * Sets the retry count back to 0, so isAllowRetry again allows the request's full retry time.
     */
    public void resetRetryTime() {
        currentRetryTimes = 0;
    }

    public boolean isIpRequest() {
        return ipRequest;
    }

    public void setIpRequest(boolean ipRequest) {
        this.ipRequest = ipRequest;
    }

    public String getUserAgent() {
        return USER_AGENT;
    }

    public String getTbUa() {
        return USER_AGENT;
    }

    public String getAcceptencoding() {
        return "gzip";
    }

    public int getBizId() {
        return request == null ? 0 : request.getBizId();
    }

    public boolean getBackground() {
        // Decided by URLUtils from the path alone; a null URL is never background.
        return origUrl != null && URLUtils.isBackgroundApi(origUrl.getPath());
    }

    /**
     * Host and path, the key under which the request's statistics are kept.
     */
    public String getStatisticsKey() {
        return origUrl == null ? null : origUrl.getHost() + origUrl.getPath();
    }

    /**
     * Heartbeat interval of a persistent link in seconds; 0 when not set.
     */
    public int getHeartInterval() {
        return 0;
    }

    public ParcelablePersistentRetryHandler getRetryCallBack() {
        return request == null ? null : request.getRetryCallBack();
    }

    /**
     * Copies the retry and redirect counts into the request's statistics.
     */
    public void writeBackStaticsState(StatisticData statisticData) {
        if (statisticData != null) {
            // Both counts are copied as they are now, so call this after the last attempt for
            // final numbers. A null statistics object is ignored.
            statisticData.retryTime = currentRetryTimes;
            statisticData.redirectTime = currentRedirectTimes;
        }
    }
}
