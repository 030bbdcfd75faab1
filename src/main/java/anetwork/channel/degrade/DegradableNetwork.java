package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableRequest;

import mtopsdk.common.util.TBSdkLog;

/**
 * The network that sends over spdy where the host supports it and falls back to HTTP
 * (DegradableNetworkDegate).
 */
public class DegradableNetwork implements Network {
    private static final String TAG = "ANet.DegradableNetwork";

    private final DegradableNetworkDegate delegate;

    public DegradableNetwork(Context context) {
        delegate = new DegradableNetworkDegate(context);
    }

    /**
     * A request that cannot be sent at all, or gets no answer, gives a response with status -1.
     */
    @Override
    public Response syncSend(Request request, Object context) {
        NetworkResponse response = null;
        try {
            response = delegate.syncSend(new ParcelableRequest(request));
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[syncSend] send failed: " + request.getURL(), e);
        }
        if (response == null) {
            response = new NetworkResponse(-1);
        }
        return response;
    }
}
