/*
 * Shared policy that accepts any cached object that is not null, however long ago it was stored.
 */
package com.telnenor.bluestone.framework.cache.policy;

import com.telnenor.bluestone.framework.cache.CachePolicy;

/**
 * 默认cache策略实现
 */
public class DefaultCachePolicy implements CachePolicy {

  private static DefaultCachePolicy instance;

  /**
   * Created on the first call and reused afterwards.
   */
  public static CachePolicy getInstance() {
    if (instance == null) {
      instance = new DefaultCachePolicy();
    }
    return instance;
  }

  @Override
  public boolean isValid(Object cachedObject, long time) {
    return cachedObject != null;
  }
}
