/*
 * Implements RemoteNetwork on top of spdy. Both send methods build an ATask from a RequestConfig
 * fixed to PROTOCOL_SPDY_3; syncSend runs it with sync and asyncSend returns the future from
 * async. Persistent requests go to PersistentEngine and message listeners to
 * RemoteMessageListenerCenter, both through static calls, so every delegate instance shares them.
 */
package anetwork.channel.anet;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.persistent.PersistentEngine;
import anetwork.channel.persistent.RemoteMessageListenerCenter;

/**
 * Serves RemoteNetwork calls over spdy: each request is an ATask on the spdy engine; persistent
 * links are kept by PersistentEngine.
 */
public class ANetworkDelegate extends RemoteNetwork.Stub {

    /**
     * Initialises the SDK settings with the context before this instance sends any request.
     */
    public ANetworkDelegate(Context context) {
        NetworkSdkSetting.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws RemoteException {
        // The result of sync is cast to NetworkResponse, so ATask must produce that type here.
        return (NetworkResponse) buildTask(request, null).sync();
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException {
        return buildTask(request, listener).async();
    }

    private ATask buildTask(ParcelableRequest request, ParcelableNetworkListener listener) {
        // Passes null for the two middle ATask arguments; syncSend also passes a null listener.
        return new ATask(new RequestConfig(request, RequestConfig.PROTOCOL_SPDY_3), null, null, listener);
    }

    @Override
    public void initPersistentRequest(ParcelableRequest request) throws RemoteException {
        PersistentEngine.addTask(new RequestConfig(request, RequestConfig.PROTOCOL_SPDY_3));
    }

    @Override
    public void registerPersistentLinkListener(ParcelableMsgListener listener, String bizId) throws RemoteException {
        RemoteMessageListenerCenter.addListener(listener, bizId);
    }

    @Override
    public void unRegisterPersistentLinkListener(ParcelableMsgListener listener) throws RemoteException {
        RemoteMessageListenerCenter.removeListener(listener);
    }
}
