package anetwork.channel.aidl.adapter;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.util.TBSdkLog;

/**
 * Adapts a Future of a task's Response to ParcelableFuture. A null future (the task could not be
 * submitted) is never done and gives no response.
 */
public class ParcelableFutureResponse extends ParcelableFuture.Stub {
    private static final String TAG = "ANet.ParcelableFutureResponse";

    private final Future<Response> future;

    public ParcelableFutureResponse(Future<Response> future) {
        this.future = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future != null && future.isDone();
    }

    /**
     * The response, or a response with status -5 when the wait timed out, was interrupted or the
     * task failed.
     */
    @Override
    public NetworkResponse get(long timeout) {
        if (future == null) {
            return null;
        }
        try {
            Response response = future.get(timeout, TimeUnit.MILLISECONDS);
            if (response == null || response instanceof NetworkResponse) {
                return (NetworkResponse) response;
            }
            NetworkResponse copy = new NetworkResponse(response.getStatusCode(), response.getBytedata(), response.getConnHeadFields());
            copy.setDesc(response.getDesc());
            copy.setStatisticData(response.getStatisticData());
            return copy;
        } catch (TimeoutException e) {
            TBSdkLog.w(TAG, "[get] timeout after " + timeout + " ms", e);
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[get] task failed", e);
        }
        return new NetworkResponse(-5);
    }
}
