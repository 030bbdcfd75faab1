/*
 * Front end of an HTTP-based DNS resolver, a single instance that wires together shared singletons
 * for settings, the host cache, storage and networking plus its own task pool. setContext must
 * succeed before anything is sent, since sendRequest drops every request while context is null.
 * Callers register hosts with prefetchHosts or addHost, which queue background requests, and read
 * results with getOriginByHost, which serves preset or cached entries and starts a refresh when
 * they expire. The enabled switch in the settings gates registration, sending and lookup.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Http dns main class.
 *
 */
public class HttpDns {
    // args helper
    private HttpDnsArgs args = null;

    // thread pool for task
    private TaskThreadPool taskPool = null;

    // global httpdns cache table.
    private HttpDnsCacheTable cacheTable = null;

    // android context info
    private Context context = null;

    private ManagerListener managerListener = null;

    private NetworkManager networkManager = null;

    // read/write lock
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    HttpDnsStorage storage;

    private HttpDns() {
        HttpDnsLog.setLogEnabled(false);
        args = HttpDnsArgs.getInstance();
        cacheTable = HttpDnsCacheTable.getInstance();
        managerListener = ManagerListener.getInstance();
        networkManager = NetworkManager.getInstance();
        taskPool = new TaskThreadPool();
        storage = HttpDnsStorage.getInstance();

        args.clearCacheIfNeeded();
    }

    static class Singleton {
        /**
         * Holder class: the instance is built when getInstance first touches this class, and JVM
         * class initialization makes that happen once even with several threads.
         */
        static HttpDns instance = new HttpDns();
    }

    public static HttpDns getInstance() {
        return Singleton.instance;
    }

    /**
     * Init android context.
     */
    public void setContext(Context context) {
        if (null != context) {
            HttpDnsLog.d("httpdns", "time begin setContext:" + System.currentTimeMillis() + "setHttpDnsContext:" + context);
            // do init
            if (lock.writeLock().tryLock()) {
                try {
                    // Reached only when tryLock won the write lock without waiting; a call made
                    // while another thread holds it returns without doing anything. Once setup has
                    // finished, later calls stop here.
                    if (this.context != null) return;

                    args.initAppVersion(context);
                    storage.init(context);
                    HttpDnsBlockBox blockBox = HttpDnsBlockBox.getInstance();
                    if (null != blockBox) {
                        blockBox.init(context);
                    }
                    HttpDnsTools.handleFileAction(ThreadType.HTTPDNSFILE_READ);

                    networkManager.init(context);

                    // Stored last, so sendRequest only starts accepting requests after every step
                    // above has returned.
                    this.context = context;
                } finally {
                    lock.writeLock().unlock();
                    HttpDnsLog.d("httpdns", "time end setContext :带有打印时间不准" + System.currentTimeMillis());
                }
            }
        } else {
            HttpDnsLog.e("httpdns", "setHttpDnsContext context: null");
        }
    }

    /**
     * Add these host to dns cache table.
     */
    public void prefetchHosts(ArrayList<String> hosts) {
        if (args.isEnabled() && hosts != null) {
            if (hosts.size() == 0) return;

            // Any positive count returned by the cache table leads to a single INIT request for
            // the whole batch.
            int needCheck = cacheTable.addHosts(hosts);
            if (needCheck > 0) {
                HttpDnsLog.d("httpdns", "httpdns1 it has host to check " + needCheck);
                sendRequest(ThreadType.HTTPDNSREQUEST_INIT);
            }
        }
    }

    /**
     * Add host to httpdns.
     */
    public void addHost(String host) {
        if (args.isEnabled() && !HttpDnsTools.isIpAddress(host)) {
            boolean add = cacheTable.addHost(host);
            // Because of short-circuit evaluation, the failure count is only checked, and possibly
            // reset, when the host was not newly added; either case queues a NEWADD request.
            if (add || args.clearFailCountIfExpired()) {
                HttpDnsLog.d("httpdns", "add host to nocachedomain!" + host);
                sendRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
            }
        }
    }

    /**
     * Send request.
     */
    public void sendRequest(ThreadType type) {
        if (args.isEnabled()) {
            if (context == null) {
                HttpDnsLog.e("httpdns", "context null return,request type:" + type);
            } else {
                HttpDnsLog.d("httpdns", "context not null request type:" + type);

                // A TIMEOUT request also records the moment the timeout started, which
                // getOriginByHost later compares against the timeout window.
                if (ThreadType.HTTPDNSREQUEST_TIMEOUT == type) {
                    args.markTimeout();
                }

                taskPool.execute(type, null);
            }
        }
    }

    /**
     * Get dns origin.
     */
    public HttpDnsOrigin getOriginByHost(String host) {
        if (!args.isEnabled()) {
            HttpDnsLog.e("httpdns", "服务端禁用！");
            return null;
        }
        if (HttpDnsTools.isIpAddress(host)) {
            return null;
        }
        if (null != cacheTable.getPresetOrigin(host)) {
            return cacheTable.getPresetOrigin(host);
        } else {
            HttpDnsOrigin origin = cacheTable.getOrigin(host);
            if (origin == null) {
                HttpDnsLog.e("httpdns", "getOriginByHttpDns :host " + host + " origin null");
                addHost(host);
                return null;
            }

            // check time out
            // 如果当前时间 大于 origin的时候，超时
            if (HttpDnsTools.getCurrentTime() >= origin.getExpireTime()) {
                // Past expiry, an entry is still returned until the timeout window has passed.
                // With the default two-minute window: the first expired lookup sets the timed-out
                // flag and queues one TIMEOUT request, which stamps the start; a lookup 60 s later
                // still returns the old origin, while one at 121 s returns null.
                HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
                if (!httpDnsArgs.isTimedOut()) {
                    HttpDnsLog.d("httpdns", "[getOriginByHttpDns] time out Trigger");
                    httpDnsArgs.setTimedOut(true);
                    sendRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                if (httpDnsArgs.isTimeoutActive()) {
                    // 超过超时窗口，直接返回NULL
                    HttpDnsLog.e("httpdns", "return null 超过超时窗口.");
                    return null;
                }
            }

            if (origin == null || origin.getIp() == null) {
                HttpDnsLog.d("httpdns", "getOriginByHttpDns :host " + host + " ip null");
                return null;
            } else {
                HttpDnsLog.d("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
            }
            return origin;
        }
    }

    /**
     * Set error info by host.
     */
    public void setErrorByHost(String host, String ip) {
        // Unlike the other entry points, this is not gated by the enabled switch; IP literals are
        // ignored.
        if (!HttpDnsTools.isIpAddress(host)) {
            cacheTable.setErrorByHost(host, ip);
            HttpDnsLog.d("httpdns", "SetErrorByHost" + host);
        }
    }

    /**
     * Set stop httpdns.
     */
    public void setHttpDnsStopped(boolean isStop) {
        if (isStop) {
            args.setEnabled(false);
            HttpDnsLog.d("httpdns", "[setStopHttpDns] - stop httpdns");
        } else {
            args.setEnabled(true);
            HttpDnsLog.d("httpdns", "[setStopHttpDns] - open httpdns");
        }
    }

    public void setFlag(boolean value){
        HttpDnsArgs.getInstance().flag.set(value);
    }
}
