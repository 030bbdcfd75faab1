/*
 * Binder-style callback asked for the URL a persistent link reconnects to;
 * ParcelableRequest.getRetryCallBack returns null, so no request built here carries one.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Gives the URL to reconnect a persistent link to.
 */
public interface ParcelablePersistentRetryHandler extends IInterface {

    String getRetryUrl() throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements ParcelablePersistentRetryHandler {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelablePersistentRetryHandler";

        /**
         * Attaching under DESCRIPTOR lets a same-process queryLocalInterface call find this
         * object.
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
