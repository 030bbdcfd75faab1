/*
 * Declares the callback types a caller mixes into one listener object.
 * ParcelableNetworkListenerWrapper tests each sub-interface with instanceof, so implementing
 * several of them delivers each of those events.
 */
package anetwork.channel;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;

import java.util.List;
import java.util.Map;

/**
 * Callbacks a caller may implement to follow a request or a persistent link.
 */
public interface NetworkCallBack {

    interface FinishListener extends NetworkCallBack {
        void onFinished(DefaultFinishEvent event, Object context);
    }

    interface ProgressListener extends NetworkCallBack {
        void onDataReceived(DefaultProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkCallBack {
        /**
         * The wrapper drops this boolean and always returns false itself.
         */
        boolean onResponseCode(int code, Map<String, List<String>> header, Object context);
    }

    interface MessageListener extends NetworkCallBack {
        void onMsg(String data);
    }
}
