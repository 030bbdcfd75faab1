/*
 * Keeps one atomic counter per traffic key in a concurrent map, creating each counter on first
 * use, plus a separate count of finished requests. count() calls
 * TrafficStatistics.persistTrafficStats on every threshold-th request. It builds that
 * TrafficStatistics lazily, once NetworkSdkSetting.context is set.
 */
package anetwork.channel.traffic;

import anetwork.channel.http.NetworkSdkSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bytes sent and received today, by "bizId$isBackground$host". Every
 * TrafficStatistics.PERSIST_TRAFFIC_THRESHOLD requests the counters are persisted (and the
 * previous day's uploaded) by TrafficStatistics.
 */
public class TrafficStatsManager {

    public static class TrafficStatsEntity {
        private final AtomicLong size = new AtomicLong();

        public long get() {
            return size.get();
        }

        long addAndGet(long delta) {
            return size.addAndGet(delta);
        }
    }

    private static final Map<String, TrafficStatsEntity> trafficStatsMap = new ConcurrentHashMap<String, TrafficStatsEntity>();
    private static final AtomicInteger requestCount = new AtomicInteger();
    private static TrafficStatistics trafficStatistics;

    /**
     * Joins the parts with "$": bizId "a", isBackground false and host "h" give the key
     * "a$false$h", and a null part becomes "null".
     */
    public static long addAndGet(Object bizId, Object isBackground, String host, long size) {
        return addAndGet(bizId + "$" + isBackground + "$" + host, size);
    }

    public static long addAndGet(String key, long size) {
        // Double-checked creation: the lock is taken only when the key is missing, and the map is
        // read again inside it. This way two threads adding to a new key share one entity and
        // neither addition is lost.
        TrafficStatsEntity entity = trafficStatsMap.get(key);
        if (entity == null) {
            synchronized (trafficStatsMap) {
                entity = trafficStatsMap.get(key);
                if (entity == null) {
                    entity = new TrafficStatsEntity();
                    trafficStatsMap.put(key, entity);
                }
            }
        }
        return entity.addAndGet(size);
    }

    public static Map<String, TrafficStatsEntity> getTrafficStatsMap() {
        return trafficStatsMap;
    }

    public static void reset() {
        trafficStatsMap.clear();
    }

    /**
     * Counts one finished request and persists the counters every PERSIST_TRAFFIC_THRESHOLD
     * requests.
     */
    public static void count() {
        int threshold = TrafficStatistics.PERSIST_TRAFFIC_THRESHOLD;
        // If the threshold were 50, calls 50, 100 and 150 would persist. A threshold of zero or
        // less turns persisting off and also avoids a modulo by zero.
        if (threshold > 0 && requestCount.incrementAndGet() % threshold == 0) {
            TrafficStatistics statistics = getTrafficStatistics();
            if (statistics != null) {
                statistics.persistTrafficStats();
            }
        }
    }

    private static synchronized TrafficStatistics getTrafficStatistics() {
        // Stays null while the context is unset, so that persist is skipped, and it is tried again
        // at the next threshold.
        if (trafficStatistics == null && NetworkSdkSetting.context != null) {
            trafficStatistics = new TrafficStatistics(NetworkSdkSetting.context);
        }
        return trafficStatistics;
    }
}
