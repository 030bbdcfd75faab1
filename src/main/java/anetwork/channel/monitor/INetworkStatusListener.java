package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper;

/**
 * Told when the network type changes and when the measured network quality changes.
 */
public interface INetworkStatusListener {

    void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus status);

    void onNetworkQualityChanged();
}
