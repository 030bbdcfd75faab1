/*
 * Produces request signatures by passing a fixed-order string of request parameters to the
 * imported secure-signature component. setContext and setAppKey need to run before signing,
 * because the component is obtained from the stored context and signs with the stored app key. The
 * context is static and only the first non-null one is kept, while the app key can be replaced at
 * any time. Signing returns an empty string instead of null whenever it cannot produce a
 * signature.
 */
package anet.channel.strategy.httpdns;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Http请求加签
 */
class HttpDnsBlackBox {

    static class Singleton {
        static HttpDnsBlackBox instance = new HttpDnsBlackBox();
    }

    /**
     * Static, so it is shared by every instance. setContext writes it only while it is still null.
     */
    private static Context appContext = null;

    private String appKey;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    final int version = 1;

    private HttpDnsBlackBox() {
    }

    public static HttpDnsBlackBox getInstance() {
        return Singleton.instance;
    }

    public void setContext(Context context) {
        lock.writeLock().lock();
        if (appContext == null) {
            appContext = context;
        }
        lock.writeLock().unlock();
    }

    public void setAppKey(String appKey) {
        lock.writeLock().lock();
        this.appKey = appKey;
        lock.writeLock().unlock();
    }

    /**
     * Joins 18 named parameters with "&" in this fixed order. A missing key becomes an empty
     * field, so its separator stays and every field keeps its position, and the string always
     * contains 17 ampersands. Signer and server must agree on this order, so reordering or adding
     * fields changes every signature.
     */
    public String signParams(Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder(128);
        sb.append(nullToEmpty(paramsMap.get("appkey"))).append("&")
                .append(nullToEmpty(paramsMap.get("domain")))
                .append("&")
                .append(nullToEmpty(paramsMap.get("appName"))).append("&")
                .append(nullToEmpty(paramsMap.get("appVersion"))).append("&")
                .append(nullToEmpty(paramsMap.get("bssid"))).append("&")
                .append(nullToEmpty(paramsMap.get("channel")))
                .append("&")
                .append(nullToEmpty(paramsMap.get("deviceId"))).append("&")
                .append(nullToEmpty(paramsMap.get("lat"))).append("&")
                .append(nullToEmpty(paramsMap.get("lng"))).append("&")
                .append(nullToEmpty(paramsMap.get("machine"))).append("&")
                .append(nullToEmpty(paramsMap.get("netType"))).append("&")
                .append(nullToEmpty(paramsMap.get("other"))).append("&")
                .append(nullToEmpty(paramsMap.get("platform"))).append("&")
                .append(nullToEmpty(paramsMap.get("platformVersion")))
                .append("&")
                .append(nullToEmpty(paramsMap.get("preIp"))).append("&")
                .append(nullToEmpty(paramsMap.get("sid"))).append("&")
                .append(nullToEmpty(paramsMap.get("t"))).append("&")
                .append(nullToEmpty(paramsMap.get("v")));

        return signRequest(sb.toString());
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    // 使用黑盒做签名
    public String signRequest(String data) {
        // Returns "" when data is null, when the manager or its signature component is null, or
        // when signing yields null. A null component gives "" without any log entry.
        String ssStr = "";
        // The manager is looked up with the static context, so setContext must have run before a
        // signature can be produced.
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(appContext);

        if (data != null && sgMgr != null) {
            ISecureSignatureComponent ssComp = sgMgr.getSecureSignatureComp();
            if (ssComp != null) {
                SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                paramContext.appKey = appKey;
                paramContext.paramMap.put("INPUT", data);
                paramContext.requestType = 1;
                ssStr = ssComp.signRequest(paramContext);
                if (ssStr == null ) {
                    ssStr = "";
                    HttpDnsLog.error("HttpDns.BlackBox", "ssStr=null");
                }
            }
        } else {
            ssStr = "";
            if (sgMgr == null) {
                HttpDnsLog.error("HttpDns.BlackBox", "sgMgr is null");
            } else {
                HttpDnsLog.error("HttpDns.BlackBox", "data is null");
            }

        }

        return ssStr;
    }


}
