/*
 * Shared settings and mutable state for the resolver, kept in one instance. Fixed constants sit
 * beside state guarded by a read/write lock: the server IP list and its random rotation offset,
 * the failure count and its time, a one-second request window, the enabled switch and the app
 * version string. The timeout flag and its start time are static atomics instead. canHttpDnsQuery
 * combines the failure limit with the per-second rate, buildUrl and buildQueryArgs assemble each
 * request, and recordFailure and resetFailures keep the failure count.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http dns args and configs.
 *
 */
class HttpDnsArgs {
    private static boolean debugMode = false;

    /**
     * Stays true until updateServerIps receives a non-empty list; no code in this class sets it
     * back to true, and while it is true shouldUseHost reports true.
     */
    private static boolean hostOnly = true;

    public static long randomSeed = 0;

    public static long defaultTtl = 3600000;

    // 通讯超时控制
    private static AtomicBoolean timeoutActive = new AtomicBoolean(false);
    // 超时窗口，默认2分钟
    public static long timeoutWindowMs = 2 * 60 * 1000L;

    /**
     * Set by markTimeout; isTimeoutActive compares the time elapsed since then against
     * timeoutWindowMs, which is 120000 ms.
     */
    private static AtomicLong timeoutStartTime = new AtomicLong();

    public final int poolSize = 4;
    public final int retryLimit = 2;
    public final int queueSize = 4;
    public final int priority = 1;
    public final int maxAttempts = 3;

    public final int maxFailures = 8;

    public final int ttlSeconds = 60 * 5;
    public final int batchSize = 3;
    public final int chunkSize = 25;

    public final int maxHosts = 50;

    public final int maxTimeoutMs = 29;
    public final int maxQueriesPerSecond = 10;

    private long windowStart = 0;
    private long windowCount = 0;

    // http dns
    public final String sdkVersion = "a-1.6.3";

    private String appVersion = "";
    public final String platform = "android";
    public final String protocolVersion = "2.0";
    public final String httpScheme = "http://";
    public final String newline = "\n";
    public final boolean useHttps = false;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public final String collectionDomain = "datacollection.com";

    private boolean enabled = true;

    public long lastFailTime = 0;
    public final String logTag = "httpdns_HttpDnsArgs";

    public AtomicBoolean flag = new AtomicBoolean(false);
    private boolean testMode = false;

    private int failCount = 0;
    private int serverPort;
    private int connectTimeout = 12000;
    private int readTimeout = 12000;
    private String serverHost;
    private String resolvePath;
    private ArrayList<String> serverIps;
    private ArrayList<String> fixedServerIps;

    // 超时控制
    private boolean timedOut = false;

    /**
     * Random value in 0..99 added to the retry count in buildUrl to pick the server address, and
     * sent as rand in the query; updateServerIps can replace it.
     */
    private int randomOffset;

    private HttpDnsArgs() {
        // 随机种子
        randomSeed = new Random().nextInt(100);
        randomOffset = new Random().nextInt(100);

        serverIps = new ArrayList<String>();
        fixedServerIps = new ArrayList<String>();
        fixedServerIps.add("203.0.113.7");
        fixedServerIps.add("203.0.113.8");

        serverHost = "resolver.example";
        resolvePath = "/multi_dns_resolve";
        serverPort = 80;

        lastFailTime = HttpDnsTools.getCurrentTime();
    }

    static class Singleton {
        static HttpDnsArgs instance = new HttpDnsArgs();
    }

    public static HttpDnsArgs getInstance() {
        return Singleton.instance;
    }

    public void clearCacheIfNeeded() {
        if (shouldClearCache()) {
            HttpDnsCacheTable.getInstance().addHost(collectionDomain);
        }
    }

    public static boolean shouldClearCache() {
        return randomSeed < -1;
    }

    /**
     * Update IP via IP array.
     *
     * @param ips IP array
     */
    public void updateServerIps(int rand, ArrayList<String> ips) {
        if (null == ips) {
            return;
        }
        // -1 means keep the current offset; a null list returns before the offset or the list is
        // touched, while an empty list just clears the stored IPs.
        if (rand != -1) {
            randomOffset = rand;
        }

        lock.writeLock().lock();
        serverIps.clear();
        int i = 0;
        int size = ips.size();
        if (size > 0) {
            hostOnly = false;
        }
        for (; i < size; i++) {
            serverIps.add(ips.get(i));
        }

        lock.writeLock().unlock();
    }

    /**
     * Clear IPs.
     */
    public void clearServerIps() {
        lock.writeLock().lock();

        serverIps.clear();

        lock.writeLock().unlock();
    }

    /**
     * Get url.
     * If use fix hosts, the url will be build by fix hosts.
     * Else use fetched IPs, or use the server host.
     */
    public String buildUrl(boolean fix, int retryTimes) {
        String sb = httpScheme;

        if (fix) {
            if (!fixedServerIps.isEmpty()) {
                // Rotates through the list so each retry tries the next address: with offset 37
                // and two entries in fixedServerIps, retry 0 picks index 1, retry 1 picks index 0,
                // and so on.
                int index = (randomOffset + retryTimes) % fixedServerIps.size();
                sb += fixedServerIps.get(index);
                HttpDnsLog.d(logTag, "[getUrl] - Connect by fix ip : " + fixedServerIps.get(index));
            }
        }
        else {
            lock.readLock().lock();

            // With no fetched IPs, the URL falls back to the server host name; otherwise the same
            // offset-plus-retry rotation picks an IP.
            if (serverIps.isEmpty()) {
                sb += serverHost;
                HttpDnsLog.d(logTag, "[getUrl] - Connect by HOST.");
            }
            else {
                int index = (randomOffset + retryTimes) % serverIps.size();
                sb += serverIps.get(index);
                HttpDnsLog.d(logTag, "[getUrl] - Connect by NEW server IP. index = " + index);
            }

            lock.readLock().unlock();
        }

        // Both branches end with the port and path, giving the form scheme, address, colon, port
        // 80, then the resolve path.
        sb += ":";
        sb += String.valueOf(serverPort);
        sb += resolvePath;
        return sb;
    }

    public String getHostUrl() {
        // Always uses the host name, ignoring both IP lists.
        String sb = httpScheme;

        sb += serverHost;
        sb += ":";
        sb += String.valueOf(serverPort);
        sb += resolvePath;

        return sb;
    }

    public String getServerHost() {
        return serverHost;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 记录失败次数，errorCode为3时清除服务端IP
     */
    public void recordFailure(int errorCode) {
        // Error code 3 also drops the fetched server IPs, so buildUrl falls back to the host name
        // until new IPs arrive.
        if (errorCode == 3) {
            clearServerIps();
        }

        lock.writeLock().lock();
        // The time is stamped only on the first failure of a run, so the 30-minute reset in
        // clearFailCountIfExpired counts from that first failure.
        if (failCount == 0) {
            lastFailTime = HttpDnsTools.getCurrentTime();
        }
        ++failCount;
        lock.writeLock().unlock();
    }

    /**
     * 重置次数
     */
    public void resetFailures() {
        // Also restamps lastFailTime so the expiry clock starts fresh.
        lock.writeLock().lock();
        failCount = 0;
        lastFailTime = HttpDnsTools.getCurrentTime();
        lock.writeLock().unlock();
    }

    public void setTimedOut(boolean flag) {
        lock.writeLock().lock();
        if (timedOut != flag) {
            timedOut = flag;
        }
        lock.writeLock().unlock();
    }

    public boolean isTimedOut() {
        boolean ret;
        lock.readLock().lock();
        ret = timedOut;
        lock.readLock().unlock();
        return ret;
    }

    private long getWindowStart() {
        long ret;
        lock.readLock().lock();
        ret = windowStart;
        lock.readLock().unlock();
        return ret;
    }

    private void setWindowStart(long value) {
        lock.writeLock().lock();
        windowStart = value;
        lock.writeLock().unlock();
    }

    private long getWindowCount() {
        long ret;
        lock.readLock().lock();
        ret = windowCount;
        lock.readLock().unlock();
        return ret;
    }

    private void setWindowCount(long value) {
        lock.writeLock().lock();
        windowCount = value;
        lock.writeLock().unlock();
    }


    /**
     * 1s内是否超过10次
     */
    private boolean allowQuery() {
        // The write lock is held for the whole check-and-count; ReentrantReadWriteLock lets the
        // holder take the read and write locks again in the helper getters and setters, so they do
        // not block here.
        lock.writeLock().lock();
        // A window lasts 1000 ms from its start: a call after that opens a new window with count
        // 1, otherwise the count grows. Up to 10 calls per window pass; the 11th within the same
        // second returns false.
        if (getWindowStart() + 1000 < System.currentTimeMillis()) {
            setWindowStart(System.currentTimeMillis());
            setWindowCount(1);
            HttpDnsLog.d("httpdns", "超过1s归零");
        } else {
            HttpDnsLog.d("httpdns", "没有超过1s设置为" + (getWindowCount() + 1));
            setWindowCount(getWindowCount() + 1);
        }

        boolean ret;

        if (getWindowCount() <= 10) {
            ret = true;
            HttpDnsLog.d("httpdns", "已发送:" + (getWindowCount() - 1));
        } else {
            ret = false;
            HttpDnsLog.d("httpdns", "每秒内不可以发送次数过多，已" + (getWindowCount() - 1));
        }
        lock.writeLock().unlock();

        return ret;
    }

    /**
     * 判断httpdns是否可以查询
     * 1.失败次数过期30分钟后清零
     * 2.失败次数少于8次 并且 1s内请求不超过10次
     */
    public boolean canHttpDnsQuery() {
        clearFailCountIfExpired();

        boolean ret;

        lock.readLock().lock();
        boolean cond1 = failCount < maxFailures;
        lock.readLock().unlock();

        // allowQuery runs first and is never skipped, so every call uses up a slot in the current
        // window even when failCount has already reached 8 and blocks the query.
        ret = allowQuery() && cond1;
        HttpDnsLog.d("httpdns", "canHttpDnsQuery " + "fail:" + failCount + " " + maxFailures);
        return ret;
    }

    /**
     * 是否使用域名连接服务端
     */
    public boolean shouldUseHost() {
        lock.readLock().lock();
        boolean ret = serverIps.size() == 0 || hostOnly;
        lock.readLock().unlock();
        return ret;
    }

    public String buildQueryArgs(String hosts, String mc) {
        if (hosts == null || hosts.equals(""))
            return null;

        if (HttpDnsBlockBox.getInstance() == null) {
            HttpDnsLog.e("httpdns", "请先初始化httpdns");
            return null;
        }

        String args = null;

        // Without mc the protocol version drops to 1.0 and mc is left out: offset 37 and app
        // version shop-2.1 give v=1.0&rand=37&hver=a-1.6.3&aver=android-shop-2.1, while with mc
        // the string starts v=2.0&rand=37&mc= followed by the value.
        if (mc == null || mc.equals("")) {
            HttpDnsLog.e("httpdns", "mc为空   \ndomain:" + hosts);
            args = "v=1.0" + "&rand=" + String.valueOf(randomOffset);
            args += "&hver=" + sdkVersion;
            args += "&aver=android-" + appVersion;
        } else {
            args = "v=" + protocolVersion + "&rand=" + String.valueOf(randomOffset);
            args += "&mc=" + mc + "&hver=" + sdkVersion;
            args += "&aver=android-" + appVersion;
        }

        if (testMode) {
            args += "&test=1";
        }

        String securityHttpArg = NetworkManager.getInstance().getSecurityArgs();
        // Security arguments, when present, are appended as one more &-joined field.
        if (securityHttpArg != null) {
            securityHttpArg = "&" + securityHttpArg;
            args += securityHttpArg;
        }
        HttpDnsLog.d("httpdns", "security http args:" + args);

        return args;
    }

    public JSONObject toServerJson() {
        JSONObject json = new JSONObject();
        JSONArray ips = new JSONArray();

        lock.readLock().lock();

        try {
            for (int i = 0; i < serverIps.size(); ++i) {
                String ip = serverIps.get(i);
                JSONObject ipJson = new JSONObject();
                ipJson.put("ip", ip);
                ips.put(ipJson);
            }

            // Host and port are written only with at least one IP, so no stored IPs yields an
            // empty object and the method returns null.
            if (ips.length() > 0) {
                json.put("host", serverHost);
                json.put("port", serverPort);
                json.put("ips", ips);
            }
        } catch (Exception e) {
            HttpDnsLog.e("httpdns", "create server Json failed: " + e.getMessage());
        } finally {
            lock.readLock().unlock();
        }

        if (json.length() > 0) {
            return json;
        } else {
            return null;
        }
    }

    public boolean isEnabled() {
        boolean ret;

        lock.readLock().lock();
        ret = enabled;
        lock.readLock().unlock();

        return ret;
    }

    public void setEnabled(boolean enabled) {
        lock.writeLock().lock();
        this.enabled = enabled;
        lock.writeLock().unlock();
    }

    public void markTimeout() {
        timeoutActive.set(true);
        timeoutStartTime.set(System.currentTimeMillis());
    }

    public void clearTimeout() {
        timeoutActive.set(false);
    }

    public boolean isTimeoutActive() {
        // True only after markTimeout, and only once more than timeoutWindowMs has passed since
        // it; clearTimeout switches it off.
        return timeoutActive.get() && (System.currentTimeMillis() - timeoutStartTime.get()) > timeoutWindowMs;
    }

    /**
     * 读取程序version 和package name的最后的字段
     */
    public void initAppVersion(Context context) {
        if (context == null) {
            return;
        }

        String versionName = "";
        String packageName = "";

        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                manager.getApplicationInfo(context.getPackageName(), 0);
                PackageInfo pkg = manager.getPackageInfo(context.getPackageName(), 0);
                if (pkg != null) {
                    versionName = pkg.versionName != null ? pkg.versionName : "";
                    packageName = context.getPackageName();
                    if (packageName != null) {
                        String[] list = packageName.split("\\.");
                        if (list != null && list.length > 0) {
                            // Keeps only the last dot-separated segment of the package name:
                            // com.example.shop with version 2.1 gives shop-2.1.
                            packageName = list[list.length - 1];
                        }
                    } else {
                        packageName = "";
                    }

                }
            }
        } catch (Exception e) {
        }
        // Written only while still empty, so later calls keep the first value.
        if (appVersion.equals("")) {
            lock.writeLock().lock();
            appVersion = packageName + "-" + versionName;
            lock.writeLock().unlock();
        }
    }

    /**
     * 查询上次失败次数，如果不为零,过期30分钟后清零
     */
    public boolean clearFailCountIfExpired() {
        boolean ret = false;

        boolean cond1 = failCount > 0;
        // 1000 * 60 * 30 is 30 minutes in milliseconds; the count resets only when failures exist
        // and lastFailTime is older than that, and the return value tells addHost whether a reset
        // happened.
        boolean cond2 = cond1 && lastFailTime + 1000 * 60 * 30 < HttpDnsTools.getCurrentTime();

        if (cond1 && cond2) {
            HttpDnsLog.e("httpdns", "[clearFailCount] - true.");
            resetFailures();
            ret = true;
        }

        return ret;
    }

    public int getRandomOffset() {
        return randomOffset;
    }
}
