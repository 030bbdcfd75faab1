package anetwork.network.cache;

/**
 * Settings of one cache block for ApiCache.setBlockConfig.
 */
public class CacheBlockConfig {
    public String blockName;
    /** Size of the block, in the store's unit. */
    public long blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    /** Whether the store may drop the block's items when it needs room. */
    public boolean isRemovable;

    @Override
    public String toString() {
        return "CacheBlockConfig{" + blockName + ",size=" + blockSize + ",compress=" + isCompress
                + ",encrypt=" + isEncrypt + ",removable=" + isRemovable + "}";
    }
}
