package com.telnenor.bluestone.framework.cache;

/**
 *   cache策略。
 */
public interface CachePolicy {

    /**
     *   检查数据是否有效
     * @param key   cache key
     * @param savedTimePoint   数据的存储时间
     * @return     true：数据有效
     */
    public boolean isValid(Object key, long savedTimePoint);
}
