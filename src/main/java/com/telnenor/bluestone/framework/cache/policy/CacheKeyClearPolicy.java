/*
 * Clears the entry whose key equals the one given at construction, and also any entry with a null
 * or empty key; creation time is ignored.
 */
package com.telnenor.bluestone.framework.cache.policy;

import com.telnenor.bluestone.framework.cache.CacheClearPolicy;

import org.apache.commons.lang3.StringUtils;

/**
 * Cache clear policy based on cache key
 */
public class CacheKeyClearPolicy implements CacheClearPolicy {
  private String key;

  public CacheKeyClearPolicy(String key) {
    this.key = key;
  }

  @Override
  public boolean needCleared(String cacheKey, long createdTime) {
    if (StringUtils.isEmpty(cacheKey)) {
      return true;
    }
    return cacheKey.equals(key);
  }
}
