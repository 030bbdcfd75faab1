/*
 * Chooses HTTP or SPDY transport for each request and falls back from SPDY to HTTP when a degrade
 * is reported. asyncSend looks up DNS info, then sends over HTTP if the URL needs degrading, a
 * proxy is present or SPDY is switched off. Otherwise it sends through the ANetworkDelegate with a
 * DegradableListener whose onDegrade resends over HTTP. The new future is swapped into the same
 * FutureResult the caller already holds. Persistent-link calls always go to the ANetworkDelegate.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.os.RemoteException;
import android.webkit.URLUtil;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.anet.ANetworkDelegate;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyErrorCache;
import anetwork.channel.session.SessionUtil;
import anetwork.channel.ssl.constant.SslMode;

import java.net.URL;

import mtopsdk.common.util.TBSdkLog;

public class DegradableNetworkDegate extends RemoteNetwork.Stub {

    protected static final String TAG = "ANet.DegradableNetworkDegate";

    /**
     * HTTP 与 SPDY 网络请求代理
     */
    RemoteNetwork.Stub[] networks;

    int networkIndex = 0;

    public DegradableNetworkDegate(Context context) {
        // Fixed positions: index 0 is the HTTP delegate and index 1 the ANetworkDelegate;
        // getHttpNetwork and getANetwork depend on this order.
        networks = new RemoteNetwork.Stub[2];
        networks[0] = new HttpNetworkDelegate(context);
        networks[1] = new ANetworkDelegate(context);
    }

    /**
     * Blocks up to 20000 ms; if the wait throws, or asyncSend returned null because the HTTP send
     * failed (get then throws NullPointerException), the result is null.
     */
    public NetworkResponse syncSend(ParcelableRequest request) {
        NetworkResponse response = null;
        ParcelableFuture future = asyncSend(request, null);
        try {
            response = future.get(20000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public ParcelableFuture asyncSend(final ParcelableRequest request,
                                      final ParcelableNetworkListener listener) {

        TBSdkLog.i(TAG, "[asyncSend]");
        // True only when the request carries an SSL callback whose mode equals SSL_0_RTT; a
        // failure reading the mode leaves it false.
        boolean isSsl = false;

        if (request.getParcelableSslCallback() != null) {
            try {
                if (SslMode.SSL_0_RTT.intValue() == request.getParcelableSslCallback().getSslMode()) {
                    isSsl = true;
                }
            } catch (Throwable t) {
                TBSdkLog.w(TAG, "[asyncSend]getParcelableSslCallback failed:", t);
            }
        }

        // Stored on the request before routing; the same DNS info is passed to the degrade check
        // below.
        DnsMgr.DnsInfo dnsInfo = DnsMgr.getDnsInfo(request.getURL().getHost());
        request.setDnsInfo(dnsInfo);

        ParcelableFuture result = null;
        // The degrade check runs first, then the proxy and SPDY-switch check; a request goes over
        // SPDY only when both pass.
        if (DegradeHelper.isSpdyNeedDegrade(request.getURL(), isSsl, dnsInfo)) {//需要降级
            TBSdkLog.i(TAG, "[asyncSend]SPDY to HTTP");
            result = sendByHttp(request, listener);
        } else if (NetworkStatusHelper.isProxy() || !SessionUtil.getIsSpdyEnable()) {//有代理或SPDY开关被关闭
            TBSdkLog.i(TAG, "[asyncSend]当前网络存在Proxy或spdy开关被关闭, 直接走HTTP");
            result = sendByHttp(request, listener);
        } else {
            result = sendBySpdy(request, listener, isSsl);
        }
        return result;
    }

    /**
     * Returns null when the HTTP delegate throws, so callers of asyncSend may receive a null
     * future.
     */
    private ParcelableFuture sendByHttp(ParcelableRequest request,
                                  ParcelableNetworkListener listener) {
        TBSdkLog.i(TAG, "NetworkType=HTTP");
        ParcelableFuture result = null;
        try {
            result = getHttpNetwork().asyncSend(request, listener);
        } catch (Throwable t) {
            TBSdkLog.w(TAG, "http asyncSend failed:", t);
        }
        return result;
    }

    private FutureResult sendBySpdy(final ParcelableRequest request,
                                    final ParcelableNetworkListener listener,
                                    boolean isSsl) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "[sendBySpdy]NetworkType=SPDY; isSsl=" + isSsl);
        }
        ParcelableFuture future = null;
        // Created before sending so a later onDegrade can swap in the HTTP future; it gets the
        // SPDY future through setDelegate only after asyncSend returns, and gets null if that send
        // threw.
        final FutureResult result = new FutureResult(null);

        DegradableListener degradableListener = new DegradableListener(listener) {

            @Override
            public boolean onDegrade(int errorCode, String host, String ip, int port) {
                TBSdkLog.i(TAG, "[sendBySpdy]onDegrade errorCode=" + errorCode);
                return degrade(errorCode, host, ip, port, request, listener, result);
            }

        };
        try {
            future = getANetwork().asyncSend(request, degradableListener);
        } catch (Throwable t) {
            TBSdkLog.w(TAG, "[sendBySpdy]spdy asyncSend failed:", t);
        }
        result.setDelegate(future);
        return result;
    }

    /**
     * Records the error code for the host, resends over HTTP, and, when DegradeHelper reports the
     * degrade count for this URL exceeded, marks the host and ip pair as failing in DnsMgr; it
     * always returns true.
     */
    private boolean degrade(int errorCode, String host, String ip, int port, ParcelableRequest request,
                            ParcelableNetworkListener listener, FutureResult result) {
        new TBSdkLog(TAG).append("执行降级逻辑，errorCode=").append(errorCode).append(", ip=").append(ip)
                .append(", port=").append(port).append(", url=").append(request.getURL()).i();
        URL url = request.getURL();
        boolean isHttpsRequest = URLUtil.isHttpsUrl(url.toString());
        SpdyErrorCache.setError(host, errorCode);
        degradeSpdyToHttp(request, listener, result, host, ip, port, isHttpsRequest, errorCode);
        if (DegradeHelper.isDegradeCountExceed(url)) {
            DnsMgr.setErrorHostIp(host, ip);
        }
        return true;
    }

    private void degradeSpdyToHttp(final ParcelableRequest request,
                                   final ParcelableNetworkListener listener, final FutureResult result, final String host,
                                   final String ip, int port, boolean isHttpsRequest, final int errorCode) {
        TBSdkLog.i(TAG, "SPDY降级到HTTP请求");
        boolean degradeAdvice = false;
        // Codes -2030 and -2031 force a lasting degrade: the host goes into the degrade cache, the
        // global degrade switch is set, and the resend uses the caller's listener directly. For
        // any other code the resend is wrapped, and the host is cached only if that retry gets a
        // non-negative response code.
        if (errorCode == -2030 || errorCode == -2031) {
            degradeAdvice = true;
        }
        if (degradeAdvice) {
            //这两个错误码直接降级，不允许恢复
            TBSdkLog.i(TAG, "SPDY直接降级，不允许恢复");
            DegradeHelper.saveSpdyDegradeCache(host);
            //设置降级标记
            DegradeHelper.setSpdyDegradeSwitch(true);
        }

        // Flagged before the HTTP resend, so the request is marked degraded while it is sent
        // again.
        request.setIsRequestDegrade(true);
        // 补偿http请求

        ParcelableNetworkListener httpListener = listener;

        if (!degradeAdvice) {
            //重试只重试一次
            httpListener = new RetryOnceListener(listener) {
                @Override
                public boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject object)
                        throws RemoteException {
                    // 重试成功直接降级
                    if (code >= 0) {
                        TBSdkLog.i(TAG, "HTTP重试成功，降级");
                        DegradeHelper.saveSpdyDegradeCache(host);
                    }
                    return super.onResponseCode(code, header, object);
                }

            };
        }
        ParcelableFuture degradeFuture = sendByHttp(request, httpListener);
        // Swaps the HTTP future into the caller's FutureResult and cancels the SPDY one, so a
        // caller blocked in get moves on to the HTTP response.
        result.refreshDelegate(degradeFuture);
    }

    private RemoteNetwork.Stub getHttpNetwork() {
        return networks[0];
    }

    private RemoteNetwork.Stub getANetwork() {
        return networks[1];
    }

    /**
     * Persistent-link setup and listeners never fall back to HTTP; every one of these calls goes
     * to the ANetworkDelegate.
     */
    @Override
    public void initPersistentRequest(ParcelableRequest request) throws RemoteException {
        getANetwork().initPersistentRequest(request);
    }

    @Override
    public void registerPersistentLinkListener(ParcelableMsgListener msgListener, String key)
            throws RemoteException {
        getANetwork().registerPersistentLinkListener(msgListener, key);
    }

    @Override
    public void unRegisterPersistentLinkListener(ParcelableMsgListener msgListener)
            throws RemoteException {
        getANetwork().unRegisterPersistentLinkListener(msgListener);
    }

}
