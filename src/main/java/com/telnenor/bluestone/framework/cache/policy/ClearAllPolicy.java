/*
 * Marks every cache entry for clearing, whatever its key or creation time.
 */
package com.telnenor.bluestone.framework.cache.policy;

import com.telnenor.bluestone.framework.cache.CacheClearPolicy;

/**
 * clear all caches
 */
public class ClearAllPolicy implements CacheClearPolicy {
  @Override
  public boolean needCleared(String cacheKey, long createdTime) {
    return true;
  }
}
