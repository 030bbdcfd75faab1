/*
 * Treats a cached value as valid while its timestamp is newer than maxAliveMillis ago; the cached
 * object itself, even null, is not checked.
 */
package com.telnenor.bluestone.framework.cache.policy;

import com.telnenor.bluestone.framework.cache.CachePolicy;

import java.util.Date;

/**
 * Cache get policy based on max-age
 */
public class MaxAliveCachePolicy implements CachePolicy {
  private long maxAliveMillis;

  public MaxAliveCachePolicy(long maxAliveMillis) {
    this.maxAliveMillis = maxAliveMillis;
  }

  @Override
  public boolean isValid(Object cachedObject, long time) {
    return time > new Date().getTime() - maxAliveMillis;
  }
}
