/*
 * Snapshot of a caller's Request, taken in the constructor: settings are copied once, so later
 * changes to the Request's method, timeouts or header list are not seen. The constructor also
 * stamps a process-wide sequence number, the proxy and network type from NetworkStatusHelper, and
 * a start time. DNS info and the request-degrade flag stay mutable for the network layer to fill
 * in while sending.
 */
package anetwork.channel.aidl;

import anetwork.channel.Request;
import anetwork.channel.aidl.ssl.ParcelableSslCallback;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkStatusHelper;

import org.apache.http.Header;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request as it is handed to a RemoteNetwork: the caller's settings copied from a Request, plus
 * what the network layer learns on the way (DNS info, degrade flags, the network at send time).
 */
public class ParcelableRequest {
    /**
     * Shared by every instance in the process; incrementAndGet hands each request a distinct
     * number starting at 1, even across threads.
     */
    private static final AtomicInteger seqCounter = new AtomicInteger();

    private final URL url;
    private final String method;
    private final List<Header> headers;
    private final byte[] body;
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean followRedirects;
    private final int retryTime;
    private final int bizId;
    private final String seqNo;
    private final String proxyType;
    private final String netType;
    /**
     * Public and not final: any code holding the request can overwrite the time set in the
     * constructor.
     */
    public long reqStartTime;

    private DnsMgr.DnsInfo dnsInfo;
    private boolean isRequestDegrade;

    public ParcelableRequest(Request request) {
        this.url = request.getURL();
        this.method = request.getMethod();
        // The new list keeps headers added later to the Request or to this copy apart, and a null
        // list becomes an empty one, so getHeaders never returns null.
        this.headers = request.getHeaders() == null ? new ArrayList<Header>() : new ArrayList<Header>(request.getHeaders());
        this.body = request.getBody();
        this.connectTimeout = request.getConnectTimeout();
        this.readTimeout = request.getReadTimeout();
        this.followRedirects = request.getFollowRedirects();
        this.retryTime = request.getRetryTime();
        this.bizId = request.getBizId();
        // Ids run ANet1, ANet2 and so on in creation order.
        this.seqNo = "ANet" + seqCounter.incrementAndGet();
        this.proxyType = NetworkStatusHelper.getProxyType();
        this.netType = NetworkStatusHelper.getNetType();
        this.reqStartTime = System.currentTimeMillis();
    }

    public URL getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getBizId() {
        return bizId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getProxyType() {
        return proxyType;
    }

    public String getNetType() {
        return netType;
    }

    /**
     * Always null; likewise getRetryCallBack returns null and getIsHostDegrade false, so no SSL
     * callback, retry handler or host-degrade flag is carried.
     */
    public ParcelableSslCallback getParcelableSslCallback() {
        return null;
    }

    public ParcelablePersistentRetryHandler getRetryCallBack() {
        return null;
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    public void setDnsInfo(DnsMgr.DnsInfo dnsInfo) {
        this.dnsInfo = dnsInfo;
    }

    public boolean getIsRequestDegrade() {
        return isRequestDegrade;
    }

    public void setIsRequestDegrade(boolean isRequestDegrade) {
        this.isRequestDegrade = isRequestDegrade;
    }

    public boolean getIsHostDegrade() {
        return false;
    }
}
