/*
 * Stand-in for the Taobao nbcache SDK's block configuration (see MultiNBCache).
 */
package com.taobao.nbcache;

public class ConfigObject {
    /** Block size limit in MB; 0 or less means no limit. */
    public int blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    /** Whether the oldest entries may be removed when the block grows past blockSize. */
    public boolean isRemovable;
}
