package anet.channel.strategy;

import anet.channel.entity.Event;
import anet.channel.entity.EventType;
import anet.channel.strategy.httpdns.HttpDns;
import anet.channel.strategy.httpdns.HttpDnsOrigin;
import anet.channel.strategy.httpdns.HttpDnsResponse;
import anet.channel.strategy.httpdns.ThreadType;
import anet.channel.util.ALog;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strategies known on one network (named "2G", "WIFI$bssid", ...): for each host the
 * addresses the HTTP DNS server gave, with their connect status and the time they expire. A host
 * that is asked for and not known, or whose entry has expired, is sent to the HTTP DNS server.
 */
public class StrategyTable implements Serializable {

    private static final long serialVersionUID = 1L;
    /** TTL used when the answer gives none. */
    private static final long DEFAULT_TTL = 3600 * 1000;
    /** A host already sent is not sent again within this time. */
    private static final long RESOLVE_INTERVAL = 30 * 1000;

    static class HostStrategies implements Serializable {
        private static final long serialVersionUID = 1L;
        final List<ConnStrategy> strategies;
        final long expireTime;

        HostStrategies(List<ConnStrategy> strategies, long expireTime) {
            this.strategies = strategies;
            this.expireTime = expireTime;
        }

        boolean isExpired(long now) {
            return now >= expireTime;
        }
    }

    private final String name;
    private final Map<String, HostStrategies> hosts = new HashMap<String, HostStrategies>();
    /** Client IP the last answer reported, sent back as "preIp". */
    private String preIp;
    private transient Map<String, Long> pending;

    public StrategyTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized String getPreIp() {
        return preIp;
    }

    /**
     * First usable address of the host, or null when none is known yet.
     */
    public String getIpByHost(String host) {
        for (IConnStrategy strategy : getStrategies(host)) {
            return strategy.getHost();
        }
        return null;
    }

    /**
     * Usable strategies of the url's host, best first (see ConnStrategy.ConnStatus order).
     */
    public List<IConnStrategy> getStrategies(String url) {
        String host = hostOf(url);
        if (host == null) {
            return Collections.emptyList();
        }
        List<IConnStrategy> result = new ArrayList<IConnStrategy>();
        boolean resolve;
        synchronized (this) {
            HostStrategies entry = hosts.get(host);
            resolve = entry == null || entry.isExpired(System.currentTimeMillis());
            if (entry != null) {
                List<ConnStrategy> sorted = new ArrayList<ConnStrategy>(entry.strategies);
                Collections.sort(sorted);
                for (ConnStrategy strategy : sorted) {
                    if (!strategy.isUnavailable()) {
                        result.add(strategy);
                    }
                }
            }
        }
        if (resolve) {
            List<String> list = new ArrayList<String>();
            list.add(host);
            resolve(list, ThreadType.HTTPDNSREQUEST_NEWADD);
        }
        return result;
    }

    /**
     * Takes in an HTTP DNS answer: each host gets the strategies of its origins, valid for its TTL.
     */
    public void update(HttpDnsResponse response) {
        if (response == null) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (response.getClientIp() != null && response.getClientIp().length() > 0) {
                preIp = response.getClientIp();
            }
            for (HttpDnsResponse.HttpDnsHostResult hostResult : response.getHostResults()) {
                String host = hostResult.getHostName();
                if (host == null) {
                    continue;
                }
                host = host.toLowerCase();
                List<ConnStrategy> strategies = new ArrayList<ConnStrategy>();
                for (HttpDnsOrigin origin : hostResult.getOrigins()) {
                    strategies.add(ConnStrategy.Factory.fromOrigin(origin));
                }
                long ttl = hostResult.getTtl() > 0 ? hostResult.getTtl() * 1000 : DEFAULT_TTL;
                hosts.put(host, new HostStrategies(strategies, now + ttl));
                getPending().remove(host);
            }
            ALog.info("strategy table updated", null, "table", name, "hosts", hosts.keySet());
        }
    }

    /**
     * Records a session event on the strategies with that ip and port (a port of 0 or less: all
     * ports of the ip), and queues a connect message for the next HTTP DNS request.
     */
    public void notifyConnEvent(String host, String ip, int port, EventType eventType, Event event) {
        if (host == null || ip == null) {
            return;
        }
        List<ConnStrategy> found = new ArrayList<ConnStrategy>();
        synchronized (this) {
            HostStrategies entry = hosts.get(host.toLowerCase());
            if (entry != null) {
                for (ConnStrategy strategy : entry.strategies) {
                    if (strategy.getHost().equals(ip) && (port <= 0 || strategy.getPort() == port)) {
                        found.add(strategy);
                    }
                }
            }
        }
        for (ConnStrategy strategy : found) {
            strategy.onEvent(eventType, event);
            HttpDispatchParamGen.addConnMsg(name, host, strategy, getPreIp());
        }
    }

    /**
     * Milliseconds until the first host entry expires.
     */
    public synchronized long getTtlCheckDelay() {
        long now = System.currentTimeMillis();
        long first = now + DEFAULT_TTL;
        for (HostStrategies entry : hosts.values()) {
            first = Math.min(first, entry.expireTime);
        }
        return Math.max(0, first - now);
    }

    /**
     * Sends the hosts whose entries have expired to the HTTP DNS server again.
     */
    public Runnable getTtlCheckTask() {
        return new Runnable() {
            @Override
            public void run() {
                List<String> expired = new ArrayList<String>();
                long now = System.currentTimeMillis();
                synchronized (StrategyTable.this) {
                    for (Map.Entry<String, HostStrategies> entry : hosts.entrySet()) {
                        if (entry.getValue().isExpired(now)) {
                            expired.add(entry.getKey());
                        }
                    }
                }
                if (!expired.isEmpty()) {
                    resolve(expired, ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
            }
        };
    }

    private void resolve(List<String> hostList, ThreadType type) {
        List<String> toSend = new ArrayList<String>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            Map<String, Long> pendingHosts = getPending();
            for (String host : hostList) {
                Long sent = pendingHosts.get(host);
                if (sent == null || now - sent > RESOLVE_INTERVAL) {
                    pendingHosts.put(host, now);
                    toSend.add(host);
                }
            }
        }
        if (!toSend.isEmpty()) {
            HttpDns.getInstance().resolveHosts(type, HttpDispatchParamGen.genParams(this, toSend));
        }
    }

    private Map<String, Long> getPending() {
        if (pending == null) {
            pending = new HashMap<String, Long>();
        }
        return pending;
    }

    /**
     * The host of a url, or the string itself when it is a bare host ("a.b.com/x" gives "a.b.com").
     */
    private static String hostOf(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.contains("://")) {
            try {
                return URI.create(url).getHost();
            } catch (Exception e) {
                return null;
            }
        }
        int end = url.length();
        int slash = url.indexOf('/');
        if (slash >= 0) {
            end = slash;
        }
        int colon = url.indexOf(':');
        if (colon >= 0 && colon < end) {
            end = colon;
        }
        return url.substring(0, end);
    }

    @Override
    public synchronized String toString() {
        return "StrategyTable{" + name + " " + hosts.size() + " hosts}";
    }
}
