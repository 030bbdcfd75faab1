/*
 * Stand-in for the tnet/spdy SDK's protocol versions (the stand-in speaks HTTP/1.1 for both).
 */
package org.android.spdy;

public enum SpdyVersion {
    SPDY2, SPDY3
}
