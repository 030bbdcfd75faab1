/*
 * Clears entries created more than maxAgeMillis before now.
 */
package com.telnenor.bluestone.framework.cache.policy;

import com.telnenor.bluestone.framework.cache.CacheClearPolicy;

import java.util.Date;

/**
 * Cache clear policy based on max-age
 */
public class ClearOverTimePolicy implements CacheClearPolicy {
  private long maxAgeMillis;

  public ClearOverTimePolicy(long maxAgeMillis) {
    this.maxAgeMillis = maxAgeMillis;
  }

  @Override
  public boolean needCleared(String cacheKey, long createdTime) {
    // Example: maxAgeMillis 60000 and now 1000000 give a cutoff of 940000, so an entry made at
    // 939999 is cleared and one made at 940000 is kept.
    return createdTime < new Date().getTime() - maxAgeMillis;
  }
}
