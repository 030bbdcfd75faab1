/*
 * Callback contract reporting cache size, usage time and lookup outcomes.
 */
package com.taobao.cache;

public interface CacheStatistics {
    void reportSize(long size);
    void reportUsage(long timeMicro, long size);
    void reportResult(boolean success);
}
