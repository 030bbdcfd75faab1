/*
 * Decides per host whether SPDY should be skipped in favour of plain HTTP/HTTPS.
 * saveSpdyDegradeCache records each failure in a shared static map that holds a counter and the
 * last failure time per host. isHostDegraded reads that map, and isSpdyNeedDegrade adds a check of
 * the SPDY ports in DnsMgr's DnsInfo. A global switch forces degradation for every host, and init
 * registers a network listener that empties the map. Every method that touches the map or the
 * switch is synchronized on the class.
 */
package anetwork.channel.degrade.util;

import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.INetworkStatusListener;
import anetwork.channel.monitor.Monitor;

import java.net.URL;
import java.util.HashMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * 降级通道管理类
 */
public class DegradeHelper {

    private static final String TAG = "ANet.DegradableNetwork";
    private static boolean spdyDegradeSwitch = false;
    /**
     * Number of failures after which a host stays degraded whatever the time; one hard-coded host
     * in DegradeInfo uses 2 instead.
     */
    private static int DEGRADE_THRESHOLD = 5;

    /**
     * cache for degrade spdy
     */
    private static HashMap<String, DegradeInfo> spdyDegradeCache = new HashMap<String, DegradeInfo>();

    /**
     * Last status the listener saw, used to detect a change; it starts as the status when the
     * class loads.
     */
    private static NetworkStatusHelper.NetworkStatus networkStatus = NetworkStatusHelper.getStatus();

    public static void init() {
        INetworkStatusListener listener = new INetworkStatusListener() {

            @Override
            public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status) {
                // The map is cleared only when the status changes to one whose ordinal is at least
                // G3's, so the result depends on the enum's declared order; the new status is
                // stored either way.
                if (networkStatus != status) {
                    // 当网络从弱网到强网时清除降级
                    if (status.ordinal() >= NetworkStatusHelper.NetworkStatus.G3.ordinal()) {
                        TBSdkLog.i(TAG, String.format("network status change: %s -> %s, clear all degrade cache",
                            networkStatus.name(), status.name()));
                        DegradeHelper.clearAll();
                    }
                }
                networkStatus = status;
            }

            @Override
            public void onNetworkQualityChanged() {
            }
        };

        Monitor.addListener(listener);
    }

    static class DegradeInfo {
        /**
         * 降级计数,达到一定阈值后才会降级
         */
        private int degradeCount = 0;

        /**
         * 最后一次降级时间
         */
        private long degradeTime = 0;

        private final String host;

        public DegradeInfo(String host) {
            this.host = host;
        }

        public void incDegradeCount() {
            this.degradeCount++;
            this.degradeTime = System.currentTimeMillis();
        }

        public int getDegradeCount() {
            return degradeCount;
        }

        /**
         * True once more than 30 seconds (30 * 1000 ms) have passed since the latest failure.
         */
        public boolean isDegradeTimeExpired() {
            return (System.currentTimeMillis() - degradeTime) > 30 * 1000;
        }

        /**
         * The count never goes down; only removing the record through clearAll or
         * clearDegradeCache resets it.
         */
        public boolean isDegradeCountExceed() {
            if (host.equalsIgnoreCase("hws.m.shop.example")) {
                return this.degradeCount >= 2 ? true : false;
            }
            return this.degradeCount >= DEGRADE_THRESHOLD ? true : false;
        }
    }

    /**
     * 判断spdy是否需要降级
     */
    public static boolean isSpdyNeedDegrade(URL url, boolean isSSL) {
        if (url == null) {
            return false;
        }

        return isSpdyNeedDegrade(url, isSSL, DnsMgr.getDnsInfo(url.getHost()));
    }

    public static boolean isSpdyNeedDegrade(URL url, boolean isSSL, DnsMgr.DnsInfo dnsInfo) {
        // 如果有降级,直接降级
        if (isHostDegraded(url)) {
            return true;
        }
        // 在dns里没拿到spdy/ssl或spdy支持,降级为http/https
        if ((isSSL && !DnsMgr.isSupportSpdySslHost(url.getHost(), dnsInfo)
            || (!isSSL && !DnsMgr.isSupportSpdyHost(url.getHost(), dnsInfo)))) {
            return true;
        }
        return false;
    }

    /**
     * 检查该域名是否被spdy降级
     */
    public static synchronized boolean isHostDegraded(URL url) {
        // 如果开关开启,直接spdy降级
        if (spdyDegradeSwitch) {
            return true;
        }

        if (url == null) {
            return false;
        }

        DegradeInfo info = spdyDegradeCache.get(url.getHost());
        // Example: one failure at time T degrades the host until T+30s; after the fifth failure
        // (the second for the hard-coded host) it stays degraded until its record is removed.
        if (info != null && (info.isDegradeCountExceed() || !info.isDegradeTimeExpired())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断降级的次数是否超过阈值,这个阈值一般是2,5,由各个域名的降级决定了
     */
    public static synchronized boolean isDegradeCountExceed(URL url) {
        boolean degrade = false;
        if (url != null) {
            DegradeInfo info = spdyDegradeCache.get(url.getHost());
            if (info != null) {
                degrade = info.isDegradeCountExceed();
            }
        }
        return degrade;
    }

    /**
     * 保存spdy降级信息
     */
    public static synchronized void saveSpdyDegradeCache(String key) {
        // Blank keys are ignored; lookups use url.getHost() as an exact, case-sensitive key, so
        // the key must be that host.
        if (StringUtils.isNotBlank(key)) {
            DegradeInfo info = spdyDegradeCache.get(key);
            if (info == null) {
                info = new DegradeInfo(key);
                spdyDegradeCache.put(key, info);
            }

            // Each save raises the count and restarts the 30-second window.
            info.incDegradeCount();
            TBSdkLog.i(TAG, "[saveSpdyDegradeCache] key:" + key + " degradeCount:" + info.getDegradeCount());
        }
    }

    /**
     * While on, isHostDegraded returns true for every URL, even a null one, without reading the
     * map.
     */
    public static synchronized void setSpdyDegradeSwitch(boolean enable) {
        spdyDegradeSwitch = enable;
    }

    /**
     * 清空cache
     */
    public static synchronized void clearAll() {
        spdyDegradeCache.clear();
    }

    /**
     * 删除< key,value>
     */
    public static synchronized void clearDegradeCache(String key) {
        spdyDegradeCache.remove(key);
    }
}
