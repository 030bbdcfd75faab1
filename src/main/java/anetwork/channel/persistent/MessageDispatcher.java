package anetwork.channel.persistent;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.aidl.DefaultProgressEvent;

import java.io.UnsupportedEncodingException;

import mtopsdk.common.util.TBSdkLog;

/**
 * Listener of the persistent link's main stream: each block of data the server pushes is a
 * message, passed as UTF-8 text to the registered message listeners.
 */
public class MessageDispatcher implements NetworkCallBack.ProgressListener {
    private static final String TAG = "ANet.MessageDispatcher";

    @Override
    public void onDataReceived(DefaultProgressEvent event, Object context) {
        if (event == null || event.getData() == null || event.getData().length == 0) {
            return;
        }
        try {
            String msg = new String(event.getData(), "UTF-8");
            TBSdkLog.d(TAG, "[onDataReceived] msg:" + msg);
            RemoteMessageListenerCenter.dispatch(msg);
        } catch (UnsupportedEncodingException e) {
            TBSdkLog.w(TAG, "decode message failed", e);
        }
    }
}
