/*
 * Turns HTTP DNS connection strategies into a DnsInfo per host, which tells callers which SPDY and
 * HTTP ports the host offers. init sets up StrategyCenter and requests strategies for a fixed list
 * of hosts. setStopHttpDns pauses or resumes HTTP DNS and repeats that request on resume.
 * getDnsInfo reads the current strategies on every call and falls back to IPs stored by putHostIps
 * when there are none. The isSupport methods then judge SPDY support from the resulting DnsInfo.
 * init and setStopHttpDns share isInit and hostList under the class lock.
 */
package anetwork.channel.dns;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.StrategyCenter;
import anet.channel.strategy.httpdns.HttpDns;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * DNS管理类
 */
public class DnsMgr {

    private static final String TAG = "ANet.DnsMgr";

    /**
     * Set only after StrategyCenter init and the host requests all finish without throwing.
     */
    private static boolean isInit = false;
    /**
     * Hosts whose strategies are requested at init and again when HTTP DNS resumes.
     */
    private static ArrayList<String> hostList = new ArrayList<String>();
    /**
     * Fallback entries from putHostIps, read only when a host has no strategies; a concurrent map
     * because putHostIps and getDnsInfo are not synchronized.
     */
    private static ConcurrentHashMap<String, DnsInfo> hostMaps = new ConcurrentHashMap<String, DnsInfo>();

    private static void initHost() {
        hostList.add("api.m.shop.example");
        hostList.add("unit.api.m.shop.example");
        hostList.add("h5.m.shop.example");
        hostList.add("gw.cdn.example");
        hostList.add("g.static.example");
        hostList.add("hws.m.shop.example");
    }

    public static synchronized void init(Context context) {
        if (!isInit) {
            // Returning here leaves isInit false, so a later call with a context can still
            // initialize.
            if (context == null) {
                TBSdkLog.w(TAG, "DnsMgr init failed. Context is null.");
                return;
            }

            initHost();

            try {
                StrategyCenter strategyCenter = StrategyCenter.getInstance();
                strategyCenter.init(context, GlobalAppRuntimeInfo.getAppKey());
                for (String host : hostList) {
                    // The returned list is discarded; the call is made only for its effect inside
                    // StrategyCenter.
                    strategyCenter.getConnStrategies(host);
                }
                // 记录初始化成功的标记
                isInit = true;
                TBSdkLog.i(TAG, "HttpDns.getInstance().setHosts(hostList)");
            } catch (Throwable e) {
                // Any throw, including from StrategyCenter init, leaves isInit false so the next
                // init call runs the whole sequence again.
                isInit = false;
                TBSdkLog.w(TAG, "init HttpDns failed.", e);
            }
        }
    }

    /**
     * Synchronized with init. When resuming, hostList is filled first if init never succeeded.
     * Exceptions are swallowed and logged only when printing is on.
     */
    public static synchronized void setStopHttpDns(boolean isStop) {
        try {
            // Stopping only sets the flag; resuming also requests strategies again for each host
            // in hostList.
            HttpDns.getInstance().setHttpDnsStopped(isStop);
            if (!isStop) {
                // 重新初始化
                if (!isInit) {
                    initHost();
                }
                for (String host : hostList) {
                    StrategyCenter.getInstance().getConnStrategies(host);
                }
            }
        } catch (Throwable e) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.e(TAG, "setStopHttpDns" + isStop + "failed", e);
            }
        }
    }

    public static void setErrorHostIp(String host, String ip) {
        StrategyCenter.getInstance().setErrorByHost(host, ip);
    }

    /**
     * Keeps the IPs another component (the security SDK's DNS broadcast) resolved for a host. They
     * answer getDnsInfo while HTTP DNS has nothing for the host.
     */
    public static void putHostIps(String host, ArrayList<String> ips) {
        DnsInfo dnsInfo = new DnsInfo();
        dnsInfo.host = host;
        // Only the first IP is kept, so ips must be non-empty or get(0) throws; a later call for
        // the same host replaces the entry.
        dnsInfo.ip = ips.get(0);
        hostMaps.put(host, dnsInfo);
    }

    /**
     * 直接根据DnsInfo中的字段判定是否可以进行spdy
     */
    public static boolean isSupportSpdyHost(String host, DnsInfo dnsInfo) {
        // The result rests only on dnsInfo; a null dnsInfo or a spdyPort of 0 gives false.
        boolean isSupport = false;
        try {
            if (dnsInfo != null && dnsInfo.supportSpdy && dnsInfo.spdyPort > 0) {
                isSupport = true;
            }
        } catch (Throwable e) {
        }
        return isSupport;
    }

    /**
     * spdy ssl 根据DnsInfo中的字段判定是否可以进行spdy ssl
     */
    public static boolean isSupportSpdySslHost(String host, DnsInfo dnsInfo) {
        // supportSpdy can be true from spdyExtPort alone, and this check and isSupportSpdyHost
        // still both return false.
        if (dnsInfo != null && dnsInfo.supportSpdy && dnsInfo.spdySslPort > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取地址的DnsInfo信息
     *
     * @return DnsInfo 可能为null
     */
    public static DnsInfo getDnsInfo(String host) {
        // A blank host returns null without querying StrategyCenter.
        if (StringUtils.isBlank(host)) {
            return null;
        }
        return getHttpDnsInfo(host);
    }

    private static DnsInfo getHttpDnsInfo(String host) {
        String ip = null;
        DnsInfo dnsInfo = null;
        // With no strategy for the host, returns the IPs put for it by putHostIps (or null). Returns
        // null for an empty ip or a throw before dnsInfo is created; a throw after that returns the
        // partly filled dnsInfo.
        try {
            List<IConnStrategy> strategies = StrategyCenter.getInstance().getConnStrategies(host);
            if (strategies.isEmpty()) {
                TBSdkLog.i(TAG, "HttpDns return HttpDnsOrigin=null for host:" + host);
                return hostMaps.get(host);
            }
            // The first strategy's host field is taken as the IP, and only strategies with that
            // same IP supply ports below.
            ip = strategies.get(0).getHost();
            if (ip == null || ip.length() < 1) {
                // HttpDns return null or ""
                TBSdkLog.i(TAG, "HttpDns return ip=null for host:" + host);
                return null;
            }
            dnsInfo = new DnsInfo();
            dnsInfo.ip = ip;
            dnsInfo.host = host;
            // One strategy per protocol of the first ip gives that protocol's port.
            for (IConnStrategy strategy : strategies) {
                if (ip.equals(strategy.getHost())) {
                    switch (strategy.getConnType()) {
                        case SLIGHTSSL: dnsInfo.spdySslPort = strategy.getPort(); break;
                        case Common: dnsInfo.spdyPort = strategy.getPort(); break;
                        case ACCS: dnsInfo.spdyExtPort = strategy.getPort(); break;
                        case HTTP: dnsInfo.httpPort = strategy.getPort(); break;
                        case HTTPS: dnsInfo.httpSslPort = strategy.getPort(); break;
                    }
                }
            }
            // Any positive SPDY port sets the flag; in the example above supportSpdy is true,
            // isSupportSpdySslHost gives true and isSupportSpdyHost gives false.
            dnsInfo.supportSpdy = dnsInfo.spdyPort > 0 || dnsInfo.spdySslPort > 0 || dnsInfo.spdyExtPort > 0;
            new TBSdkLog(TAG).append("host=").append(host).append(", ip=").append(ip).append(", supportSpdy=").append(
                dnsInfo.supportSpdy).append(", spdyPort=").append(dnsInfo.spdyPort).append(", spdySslPort=").append(
                dnsInfo.spdySslPort).append(", spdyExtPort=").append(dnsInfo.spdyExtPort).append(", httpPort=").append(
                dnsInfo.httpPort).append(", httpSslPort=").append(dnsInfo.httpPort).append(", securityPort=").append(
                dnsInfo.httpSslPort).d();
        } catch (Throwable e) {
            TBSdkLog.w(TAG, "[getHttpDnsInfo] error.", e);
        }
        return dnsInfo;
    }

    /**
     * Mutable result holder; a port left at 0 means no strategy of that type was found for the ip.
     */
    public static class DnsInfo {
        public String host;
        public String ip;
        public boolean supportSpdy;
        public int spdyPort;
        public int spdySslPort;
        public int spdyExtPort;
        public int httpPort;
        public int httpSslPort;
    }
}
