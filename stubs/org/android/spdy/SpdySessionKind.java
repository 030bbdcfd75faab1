/*
 * Stand-in for the tnet/spdy SDK's network kinds, which tune the native session; kept only.
 */
package org.android.spdy;

public enum SpdySessionKind {
    NONE_SESSION, TWO_G_SESSION, THREE_G_SESSION
}
