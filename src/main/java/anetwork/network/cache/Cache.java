package anetwork.network.cache;

/**
 * Store of API responses, by cache key within a named block.
 */
public interface Cache {

    RpcCache getCache(String cacheKey, String cacheBlockName);

    boolean putCache(String cacheKey, String cacheBlockName, RpcCache cacheItem);
}
