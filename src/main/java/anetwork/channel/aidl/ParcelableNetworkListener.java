/*
 * Binder-style interface the network layer calls with the events of one request: progress chunks,
 * the final result, the response code with headers, and degrade queries. The sender can read
 * getListenerState to learn which of these the listener wants. ParcelableNetworkListenerWrapper
 * implements it for in-process callers.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the events of one request.
 */
public interface ParcelableNetworkListener extends IInterface {

    void onDataReceived(DefaultProgressEvent event, ParcelableObject context) throws RemoteException;

    void onFinished(DefaultFinishEvent event, ParcelableObject context) throws RemoteException;

    boolean onResponseCode(int code, ParcelableHeader header, ParcelableObject context) throws RemoteException;

    /**
     * Which callbacks the listener wants: 1 finish, 2 progress, 4 response code, 8 degrade.
     */
    byte getListenerState() throws RemoteException;

    /**
     * The boolean is the listener's answer; the wrapper always answers false.
     */
    boolean onDegrade(int errorCode, String host, String ip, int port) throws RemoteException;

    boolean onDegradeRedirect() throws RemoteException;

    /**
     * Local (same-process) implementation base.
     */
    abstract class Stub extends Binder implements ParcelableNetworkListener {
        private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableNetworkListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
