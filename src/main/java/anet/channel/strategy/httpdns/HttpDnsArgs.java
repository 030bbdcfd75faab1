/*
 * Holds the shared settings and run-time state of the HTTP DNS client in one singleton: fixed
 * protocol constants, the server host name, server IPs supplied at run time, a failure counter and
 * a per-second request limiter. buildUrl picks the target (a fixed IP, a rotating server IP or the
 * host name) and appends port, path and a chosen subset of query parameters. canQuery combines the
 * failure count, which expires 30 minutes after the first failure, with the per-second limit.
 * Changes to the server list, host name, failure count, limiter window and enabled flag are made
 * under one ReentrantReadWriteLock.
 */
package anet.channel.strategy.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 基本参数封装类
 */

class HttpDnsArgs {

    static class Singleton {
        static HttpDnsArgs instance = new HttpDnsArgs();
    }

    private HttpDnsArgs() {
        // Starts the failure clock at construction, so failTimestamp already holds a real time
        // before any failure is recorded.
        long failForE = HttpDnsTools.nowMillis();
        failTimestamp = failForE;
    }

    public static HttpDnsArgs getInstance() {
        return Singleton.instance;
    }


    private static boolean debugEnabled = false;


    /**
     * Static and shared by all instances. updateServerIps sets it to false once it receives a
     * non-empty list, and no shown code sets it back. After that, shouldUseHost depends only on
     * whether serverIps is empty.
     */
    private static boolean useHost = true;

    public static long randomSeed = 0;


    /**
     * 3600 * 1000 ms is one hour.
     */
    public static long ttlMillis = 3600 * 1000;

    private static AtomicBoolean resetFlag = new AtomicBoolean(false);


    /**
     * 120 * 1000 ms is two minutes.
     */
    public static long idleTimeoutMillis = 120 * 1000;


    private static AtomicLong counter = new AtomicLong();

    public final String scheme = "http://";

    public final String lineSeparator = "\n";


    public final int connectionCount = 4;

    public final int dnsRetryLimit = 2;

    public final int pipelineSize = 4;

    public final int minHostCount = 1;

    public final int maxHostFailures = 3;


    /**
     * At this value, the failure test in canQuery only rejects once failCount reaches
     * Integer.MAX_VALUE, so the rate limit decides in practice.
     */
    public final int maxQueryCount = Integer.MAX_VALUE;


    /**
     * 5 * 60 gives 300 seconds.
     */
    public final int timeoutSeconds = 5 * 60;

    public final int retryTimes = 3;

    public final int batchSize = 25;

    public final int maxBatchSize = 50;

    public final int protocolVersion = 29;


    /**
     * checkRateLimit allows at most this many calls in each fixed one-second window.
     */
    public final int maxRequestsPerSecond = 10;

    /**
     * Start time in ms of the current rate-limit window, and the number of calls counted in it,
     * including calls that were rejected.
     */
    private long lastWindowStart = 0;
    private long requestCountInWindow = 0;


    public final String sdkVersion = "a-1.6.3";

    private String appInfo = "";


    public final String platform = "android";


    public final String apiVersion = "2.0";


    public final boolean useHttps = false;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public final String collectionDomain = "collector.example";


    public long failTimestamp = 0;


    private boolean httpDnsEnabled = true;

    public final String logTag = "httpdns_HttpDnsArgs";


    public AtomicBoolean queryInFlight = new AtomicBoolean(false);

    private boolean hasFixedIp = false;


    private int failCount = 0;


    private int connectTimeout = 12000;

    private int readTimeout = 12000;

    private boolean keepAlive = false;

    private int ipRotationOffset;


    private int port;


    private String hostName;


    private String requestPath;


    private ArrayList<String> serverIps = new ArrayList<>();

    private ArrayList<String> fixedIps = new ArrayList<>();

    {
        // Instance initializer, run before the constructor body. Each construction also overwrites
        // the static randomSeed with 0–99. ipRotationOffset, also 0–99, is the starting index for
        // IP rotation in buildUrl.
        randomSeed = new Random().nextInt(100);
        ipRotationOffset = new Random().nextInt(100);
        fixedIps.add("203.0.113.10");
        hostName = "dispatch.online.example";
        requestPath = "/amdc/mobileDispatch";
        port = 80;
    }


    /**
     * A null list changes nothing. Otherwise the list contents are copied into serverIps under the
     * write lock, and a random of -1 keeps the current rotation offset. The offset itself is
     * written before the lock is taken. An empty list clears serverIps but leaves useHost as it
     * was.
     */
    public void updateServerIps(int random, ArrayList<String> ips) {
        if (ips != null) {
            if (random != -1) {
                this.ipRotationOffset = random;
            }
            lock.writeLock().lock();
            serverIps.clear();
            int size = ips.size();
            if (size > 0) {
                HttpDnsArgs.useHost = false;
            }
            for (int i = 0; i < size; i++) {
                serverIps.add(ips.get(i));
            }
            lock.writeLock().unlock();
        }
    }

    public void clearServerIps() {
        lock.writeLock().lock();
        serverIps.clear();
        lock.writeLock().unlock();
    }

    public void setHostName(String hostName) {
        lock.writeLock().lock();
        this.hostName = hostName;
        lock.writeLock().unlock();
    }

    /**
     * isho selects the fixed-IP list, otherwise the server IPs are used, falling back to the host
     * name when there are none. size shifts the rotation: with offset 7, size 2 and three IPs,
     * (7+2)%3 = 0 picks the first IP. Only the domain, sign, t and appkey entries go into the
     * query, and each one is removed from paramMap. The caller's map therefore keeps only the
     * parameters that were not used.
     */
    public String buildUrl(boolean isho, int size, Map<String, String> paramMap) {
        String url = scheme;

        if (isho) {
            if (!fixedIps.isEmpty()) {
                int index = (ipRotationOffset + size) % fixedIps.size();
                url = scheme + fixedIps.get(index);
                HttpDnsLog.debug(logTag, "[getUrl] - Connect by fix ip : " + fixedIps.get(index));
            }
        } else {
            lock.readLock().lock();
            if (serverIps.isEmpty()) {
                url = scheme + hostName;
                HttpDnsLog.debug(logTag, "[getUrl] - Connect by HOST.");
            } else {
                int index = (ipRotationOffset + size) % serverIps.size();
                url = scheme + serverIps.get(index);
                HttpDnsLog.debug(logTag, "[getUrl] - Connect by NEW server IP. index = " + index);
            }
            lock.readLock().unlock();
        }

        // The result has the form scheme + target + ":" + port + requestPath, followed by the
        // query, if any.
        url = url + ":";
        url += String.valueOf(port);
        url += requestPath;

        if (paramMap != null) {
            try {
                StringBuilder paramString = new StringBuilder();
                paramString.append("?");
                Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    if (key.equals("domain") || key.equals("sign") || key.equals("t") || key.equals("appkey")) {
                        paramString.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=").
                                append(URLEncoder.encode(entry.getValue(), "utf-8").replace("+", "%20")).append("&");
                        iterator.remove();
                    }
                }
                // Drops the trailing "&". If no key matched, it drops the lone "?" instead,
                // leaving a URL with no query.
                paramString.deleteCharAt(paramString.length() - 1);
                url += paramString.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Always targets the host name. It ignores both IP lists and adds no query string.
     */
    public String buildHostUrl() {
        String url = scheme + hostName;
        url = url + ":";
        url += String.valueOf(port);
        url += requestPath;
        return url;
    }

    public String getHostName() {
        return hostName;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }


    /**
     * Status 3 also clears the server IPs, so the next buildUrl without isho falls back to the
     * host name. failTimestamp is set only when the count goes from 0, so the 30-minute expiry
     * counts from the first failure in a run.
     */
    public void recordFailure(int statusCode) {
        if (statusCode == 3) {
            clearServerIps();
        }
        lock.writeLock().lock();
        if (failCount == 0) {
            failTimestamp = HttpDnsTools.nowMillis();
        }
        failCount++;
        lock.writeLock().unlock();
    }


    public void resetFailCount() {
        lock.writeLock().lock();
        failCount = 0;
        failTimestamp = HttpDnsTools.nowMillis();
        lock.writeLock().unlock();
    }





    public void setKeepAlive(boolean keepAlive) {
        lock.writeLock().lock();
        if (this.keepAlive != keepAlive) {
            this.keepAlive = keepAlive;
        }
        lock.writeLock().unlock();
    }


    private long getLastWindowStart() {
        lock.readLock().lock();
        long windowStart = lastWindowStart;
        lock.readLock().unlock();
        return windowStart;
    }

    private void setLastWindowStart(long windowStart) {
        lock.writeLock().lock();
        lastWindowStart = windowStart;
        lock.writeLock().unlock();
    }

    private long getRequestCountInWindow() {
        lock.readLock().lock();
        long count = requestCountInWindow;
        lock.readLock().unlock();
        return count;
    }

    private void setRequestCountInWindow(long count) {
        lock.writeLock().lock();
        requestCountInWindow = count;
        lock.writeLock().unlock();
    }

    /**
     * Fixed one-second windows. The write lock is held across the read and the increment so
     * concurrent calls cannot both see the same count. ReentrantReadWriteLock lets the holder of
     * the write lock also take the read lock and take the write lock again, so the helper getters
     * and setters do not block. Example: calls 1–10 within a window leave counts 1–10 and are
     * allowed, and call 11 makes the count 11 > 10 and is refused.
     */
    private boolean checkRateLimit() {
        lock.writeLock().lock();

        // The comparison is strict, so a call exactly 1000 ms after the window start still counts
        // in the old window.
        if (getLastWindowStart() + 1000 < System.currentTimeMillis()) {
            setLastWindowStart(System.currentTimeMillis());
            setRequestCountInWindow(1);
            HttpDnsLog.debug("httpdns", "超过1s归零");
        } else {
            HttpDnsLog.debug("httpdns", "没有超过1s设置为" + (getRequestCountInWindow() + 1));
            setRequestCountInWindow(getRequestCountInWindow() + 1);
        }


        boolean canQuery = true;
        if (getRequestCountInWindow() <= maxRequestsPerSecond) {
            canQuery = true;
            HttpDnsLog.debug("httpdns", "已发送:" + (getRequestCountInWindow() - 1));
        } else {
            canQuery = false;
            HttpDnsLog.debug("httpdns", "每秒内不可以发送次数过多，已" + (getRequestCountInWindow() - 1));
        }

        lock.writeLock().unlock();
        return canQuery;
    }

    /**
     * 检查失败次数和每秒请求次数
     *
     * @return 是否可以连接服务器查询
     */
    public boolean canQuery() {
        // Expired failures are cleared first. checkRateLimit comes first in the && so it runs, and
        // uses up a slot, on every call, even when the failure test has already failed.
        clearFailCountIfExpired();
        lock.readLock().lock();
        boolean res = failCount < maxQueryCount;
        lock.readLock().unlock();
        res = checkRateLimit() && res;
        HttpDnsLog.debug("httpdns", "canHttpDnsQuery fail:" + failCount + " " + maxQueryCount);
        return res;
    }

    public boolean shouldUseHost() {
        lock.readLock().lock();
        boolean res = serverIps.size() == 0 || HttpDnsArgs.useHost;
        lock.readLock().unlock();
        return res;
    }

    public boolean isHttpDnsEnabled() {
        lock.readLock().lock();
        boolean httpDnsEnabled = this.httpDnsEnabled;
        lock.readLock().unlock();
        return httpDnsEnabled;
    }

    public void setHttpDnsEnabled(boolean enabled) {
        lock.writeLock().lock();
        this.httpDnsEnabled = enabled;
        lock.writeLock().unlock();
    }

    public void clearResetFlag() {
        resetFlag.set(false);
    }

    /**
     * Builds appInfo as the last package-name segment plus "-" plus versionName. For example,
     * package a.b.shop with version 2.1 gives "shop-2.1". Any exception is swallowed, leaving
     * empty parts, which yields "-".
     */
    public void initAppInfo(Context context) {
        if (context != null) {
            String name = "";
            String versionName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    packageManager.getApplicationInfo(context
                            .getPackageName(), 0);
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                        if (versionName == null) {
                            versionName = "";
                        }
                        name = context.getPackageName();
                        if (name != null) {
                            String[] split = name.split("\\.");
                            if (split != null && split.length > 0) {
                                name = split[split.length - 1];
                            }
                        } else {
                            name = "";
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Set only while appInfo is still empty. The check is made outside the lock, and the
            // write happens under it.
            if (appInfo.equals("")) {
                lock.writeLock().lock();
                appInfo = name + "-" + versionName;
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. With the first failure at t and failCount above 0, a call
     * after t + 1,800,000 resets the count and returns true. Otherwise the method returns false.
     */
    public boolean clearFailCountIfExpired() {
        boolean flag = false;
        if (failCount > 0 && failTimestamp + 30 * 60 * 1000
                < HttpDnsTools.nowMillis()) {
            HttpDnsLog.error("httpdns", "[clearFailCount] - true.");
            resetFailCount();
            flag = true;
        }
        return flag;
    }

}
