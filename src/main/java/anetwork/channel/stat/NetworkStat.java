package anetwork.channel.stat;

import anetwork.channel.statist.StatisticData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The figures of the latest requests to non-mtop hosts, by url. Only the last 100 urls are kept.
 */
public class NetworkStat {
    private static final int MAX_SIZE = 100;

    private static final Map<String, StatisticData> networkStat = Collections.synchronizedMap(
            new LinkedHashMap<String, StatisticData>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, StatisticData> eldest) {
                    return size() > MAX_SIZE;
                }
            });

    public static Map<String, StatisticData> getNetworkStat() {
        return networkStat;
    }
}
