package anetwork.channel.persistent;

import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.entity.RequestConfig;

import org.android.spdy.SpdySession;

/**
 * One persistent link: its request config, the listener its pushed data goes to, and the spdy
 * session of its main stream while one is open.
 */
public class PersistentLinkWrapper {
    public RequestConfig config;
    public SpdySession session;
    private ParcelableNetworkListenerWrapper listener;

    public RequestConfig getConfig() {
        return config;
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }

    public ParcelableNetworkListenerWrapper getListener() {
        return listener;
    }

    public void setListener(ParcelableNetworkListenerWrapper listener) {
        this.listener = listener;
    }
}
