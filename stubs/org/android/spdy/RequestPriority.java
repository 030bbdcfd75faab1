/*
 * Stand-in for the tnet/spdy SDK's request priority (the HTTP/1.1 stand-in has no priorities).
 */
package org.android.spdy;

public enum RequestPriority {
    DEFAULT_PRIORITY
}
