/*
 * Mutable counters for one statistics period, filled by ApiCacheStatistics: a counts reads, b
 * hits, c reads flagged network, d read time, e writes, f write time and g written bytes.
 */
package anetwork.network.cache;

/**
 * Api接口缓存统计
 */
class ApiCacheStatisticsDO {
    /**
     * 缓存读取请求次数，某一时间段内
     */
    public long a;
    /**
     * 缓存命中次数，某一时间段内
     */
    public long b;
    /**
     * 某一时间段内，缓存没有命中而发起的网络请求次数
     */
    public long c;

    /**
     * 某一时间段内，读取缓存总耗时
     */
    public long d;
    /**
     * 某一时间段内，缓存写的次数
     */
    public long e;

    /**
     * 某一时间段内，缓存写的总大小
     */
    public long g;

    /**
     * 某一时间段内，写缓存总耗时
     */
    public long f;

    /**
     * Labels each field by name; ApiCacheStatistics logs this text at each save.
     */
    @Override
    public String toString() {
        return "ApiCacheStatisticsDO [requestCount=" + a + ", hitCount="
                + b + ", networkCount=" + c + ", readCacheTotalTimeCost="
                + d + ", writeCacheCount=" + e
                + ", writeCacheTotalTimeCost=" + f + ", writeCacheTotalSize="
                + g + "]";
    }

}
