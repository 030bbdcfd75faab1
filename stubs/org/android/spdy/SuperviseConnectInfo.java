/*
 * Stand-in for the tnet/spdy SDK's session statistics (ms; keep-alive in seconds).
 */
package org.android.spdy;

public class SuperviseConnectInfo {
    public long connectTime;
    public long handshakeTime;
    public long keepalive_period_second;
    public long reused_counter;
}
