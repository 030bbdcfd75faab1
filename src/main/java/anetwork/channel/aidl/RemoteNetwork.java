/*
 * Binder-style network service. One-shot requests go through syncSend, which returns the response,
 * or asyncSend, which returns a future and reports to a listener. Persistent links are opened with
 * initPersistentRequest, and their messages reach listeners registered with a business id.
 * ANetworkDelegate implements it over spdy.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A network implementation (HTTP or SPDY) behind the binder-style interface.
 */
public interface RemoteNetwork extends IInterface {

    NetworkResponse syncSend(ParcelableRequest request) throws RemoteException;

    ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;

    void initPersistentRequest(ParcelableRequest request) throws RemoteException;

    void registerPersistentLinkListener(ParcelableMsgListener listener, String bizId) throws RemoteException;

    void unRegisterPersistentLinkListener(ParcelableMsgListener listener) throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements RemoteNetwork {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.RemoteNetwork";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
