/*
 * Stand-in for the tnet/spdy SDK's request body holder.
 */
package org.android.spdy;

public class SpdyDataProvider {
    final byte[] data;

    public SpdyDataProvider(byte[] data) {
        this.data = data;
    }
}
