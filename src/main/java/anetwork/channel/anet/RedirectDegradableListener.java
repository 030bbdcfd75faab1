/*
 * Wraps a remote network listener and forwards data, finish, response-code and degrade callbacks
 * to it, so subclasses can add behaviour while the wrapped listener still gets every event. The
 * listener state it reports is the wrapped listener's state with the DEGRADE bit added. With no
 * wrapped listener, the boolean callbacks answer false and the others only log.
 */
package anetwork.channel.anet;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

public abstract class RedirectDegradableListener extends ParcelableNetworkListener.Stub {
    private static final String TAG = "ANet.RedirectDegradableListener";
    
    /**
     * This bit is ORed into state for every instance, whether or not a listener is wrapped.
     */
    private byte DEGRADE = 0x8;
    private byte state = 0;
    
    ParcelableNetworkListener listener;
    public RedirectDegradableListener(ParcelableNetworkListener listener) {
        this.listener = listener;
        if(listener != null){
            try {
                // The remote call can fail; the exception is printed and state then holds only the
                // DEGRADE bit.
                state |= listener.getListenerState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        state |= DEGRADE;
    }

    @Override
    public void onDataReceived(DefaultProgressEvent event, ParcelableObject dataWrapper) throws RemoteException {
        TBSdkLog.d(TAG,"[onDataReceived]" + event);
        if(listener != null) listener.onDataReceived(event, dataWrapper);
    }

    @Override
    public void onFinished(DefaultFinishEvent event, ParcelableObject stat) throws RemoteException {
        TBSdkLog.d(TAG,"[onFinished]" + event);
        if(listener != null) listener.onFinished(event, stat);
    }

    @Override
    public boolean onResponseCode(int code, ParcelableHeader head, ParcelableObject stat) throws RemoteException {
        // Passes the wrapped listener's answer through unchanged.
        if(listener != null) return listener.onResponseCode(code, head, stat);
        return false;
    }

    @Override
    public byte getListenerState() throws RemoteException {
        // Fixed in the constructor, so later changes to the wrapped listener's state are not seen
        // here.
        return state;
    }

    @Override
    public boolean onDegrade(int errorCode,String url, String mUnit,int port) throws RemoteException {
        if(listener != null) return listener.onDegrade(errorCode,url, mUnit, port);
        return false;
    }

}
