/*
 * Binder-style listener for messages pushed over a persistent link, registered through
 * RemoteNetwork.registerPersistentLinkListener and dropped with unRegisterPersistentLinkListener.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the messages pushed over a persistent link.
 */
public interface ParcelableMsgListener extends IInterface {

    void onMsg(String data) throws RemoteException;

    boolean equalListener(ParcelableMsgListener listener) throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements ParcelableMsgListener {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableMsgListener";

        /**
         * attachInterface registers this object under DESCRIPTOR so a same-process
         * queryLocalInterface call can return it directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
