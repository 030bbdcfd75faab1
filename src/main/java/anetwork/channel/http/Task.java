/*
 * Pairs a request configuration with the statistics monitor built for it. The constructor throws
 * InvalidParameterException for a null request or a null getUrl(), so every Task holds a request
 * with a URL. The parcelable object, handler and listener go only to the StatisticsMonitorImp.
 */
package anetwork.channel.http;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.StatisticsMonitor;
import anetwork.channel.statist.StatisticsMonitorImp;

import java.security.InvalidParameterException;

/**
 * simple task data
 * 
 */
public class Task {
    public RequestConfig requestConfig;
    public StatisticsMonitor monitor;

    public Task(RequestConfig request, ParcelableObject parcelableObject, Handler handler,
                ParcelableNetworkListener listener) {
        if (null == request) {
            throw new InvalidParameterException("request is null");
        }
        if (null == request.getUrl()) {
            throw new InvalidParameterException("url is null");
        }
        this.requestConfig = request;
        this.monitor = new StatisticsMonitorImp(parcelableObject, handler, listener, request);
    }
}
