package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableRequest;

import mtopsdk.common.util.TBSdkLog;

/**
 * The HTTP/1.1 network: each request runs through HttpNetworkDelegate on the calling thread.
 */
public class HttpNetwork implements Network {
    private static final String TAG = "ANet.HttpNetwork";

    private final HttpNetworkDelegate delegate;

    public HttpNetwork(Context context) {
        delegate = new HttpNetworkDelegate(context);
    }

    /**
     * A request that cannot be sent at all gives a response with status -1.
     */
    @Override
    public Response syncSend(Request request, Object context) {
        try {
            return delegate.syncSend(new ParcelableRequest(request));
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[syncSend] send failed: " + request.getURL(), e);
            NetworkResponse response = new NetworkResponse(-1);
            response.setDesc(e.toString());
            return response;
        }
    }
}
