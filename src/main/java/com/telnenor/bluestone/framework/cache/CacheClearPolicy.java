package com.telnenor.bluestone.framework.cache;

/**
 *   cache清理策略
 */
public interface CacheClearPolicy {

    /**
     *   是否需要清理
     * @param key   Cache key
     * @param savedTimePoint   Cache数据的存储时间
     * @return    true：需要清理
     */
    public boolean needCleared(String key, long savedTimePoint);
}
