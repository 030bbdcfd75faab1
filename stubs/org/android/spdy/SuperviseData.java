/*
 * Stand-in for the tnet/spdy SDK's per-stream statistics: timestamps (epoch ms), durations (ms)
 * and sizes (bytes) of one request, filled by the HTTP/1.1 stand-in (no compression sizes).
 */
package org.android.spdy;

public class SuperviseData {
    public long requestStart;
    public long sendStart;
    public long sendEnd;
    public long responseEnd;
    public int sendWaitTime;
    public int sendTime;
    public int netTime;
    public int responseTime;
    public long bodySize;
    public int compressSize;
    public long recvBodySize;
    public long recvCompressSize;
    public int uncompressSize;
}
