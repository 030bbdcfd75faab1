package anetwork.network.cache;

/**
 * Figures of one cache read or write, counted by ApiCacheStatistics. A read counts only with
 * isReadStat set, a write only with isWriteStat set.
 */
public class CacheStat {
    public boolean isReadStat;
    /** The read found a usable cached response. */
    public boolean hit;
    /** The request went to the network. */
    public boolean network;
    public long readTimeCost;
    public boolean isWriteStat;
    public long writeTimeCost;
    /** Bytes written. */
    public long writeSize;
}
