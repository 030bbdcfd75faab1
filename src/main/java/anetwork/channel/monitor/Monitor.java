/*
 * Forwards each call to the MonitorDelegate singleton, so callers need no instance to register
 * listeners or report a network status change.
 */
package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper;

/**
 * Static entry to the network monitor (MonitorDelegate).
 */
public class Monitor {

    public static void addListener(INetworkStatusListener listener) {
        MonitorDelegate.getInstance().addListener(listener);
    }

    public static void NotifyNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status) {
        MonitorDelegate.getInstance().notifyNetworkStatusChanged(status);
    }
}
