/*
 * Stand-in for the tnet/spdy SDK's per-stream context: the stream's callback and user data.
 */
package org.android.spdy;

public class SpdyStreamContext {
    public final Spdycb callBack;
    final Object streamUserData;
    final long streamId;
    volatile boolean reset;
    volatile java.net.HttpURLConnection connection;

    SpdyStreamContext(Spdycb callBack, Object streamUserData, long streamId) {
        this.callBack = callBack;
        this.streamUserData = streamUserData;
        this.streamId = streamId;
    }
}
