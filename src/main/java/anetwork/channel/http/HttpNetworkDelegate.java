/*
 * Serves the remote network interface by turning each ParcelableRequest into an HTTP/1.1 HttpTask.
 * syncSend runs the task on the calling thread. asyncSend puts the task on a pool chosen by host
 * and registers a 20-second watchdog that cancels it and finishes it with code -5 if it is still
 * running. It then returns a parcelable wrapper around the Future. The persistent-link calls hand
 * the request to PersistentEngine and hand listeners to RemoteMessageListenerCenter.
 */
package anetwork.channel.http;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.persistent.PersistentEngine;
import anetwork.channel.persistent.RemoteMessageListenerCenter;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.util.URLUtils;

import java.net.URL;
import java.security.InvalidParameterException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.TBSdkLog;

public class HttpNetworkDelegate extends RemoteNetwork.Stub {
    private static final String TAG = "ANet.HttpNetworkDelegate";

    public HttpNetworkDelegate(Context context) {
        NetworkSdkSetting.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws InvalidParameterException, RemoteException {
        // Blocks the caller until HttpTask.sync has followed every redirect and retry. No listener
        // is attached, so the result comes back only as the returned NetworkResponse.
        return buildTask(request, null).sync();
    }

    /**
     * Shared by both send paths, with null for the reserved object and the handler. syncSend also
     * passes a null callback.
     */
    private HttpTask buildTask(ParcelableRequest request, ParcelableNetworkListener callback) {
        RequestConfig config = new RequestConfig(request, RequestConfig.PROTOCOL_HTTP_1_1);
        return new HttpTask(config, null, null, callback);
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, final ParcelableNetworkListener callback) {
        final URL url = request.getURL();
        final HttpTask task = buildTask(request, callback);
        ThreadPoolExecutor executor;
        // Requests to an mtop host go to the priority pool, which orders queued tasks through the
        // wrapped task's compareTo. A background API path gets background priority and any other
        // path gets normal. Every other host goes to the extra pool, which serves tasks first in,
        // first out.
        if (URLUtils.isMtopHost(url.getHost())) {
            task.setPriority(URLUtils.isBackgroundApi(url.getPath()) ? Task.TaskPriority.background : Task.TaskPriority.normal);
            executor = ThreadPoolExecutorFactory.getPriorityThreadPoolExecutor();
        } else {
            executor = ThreadPoolExecutorFactory.getExtraThreadPoolExecutor();
        }

        Future future = null;
        try {
            // onEnterQueue runs only after a successful submit. It stamps the time that
            // HttpTask.call uses to log the queue wait. If submit throws, the error is only
            // logged, future stays null, and the returned wrapper holds null.
            future = executor.submit(task);
            task.onEnterQueue();

            commitTimeoutTask(future, task);

        } catch (Exception e) {
            TBSdkLog.w(TAG, "submit task error:", e);
        }

        return new ParcelableFutureResponse(future);
    }

    /**
     * Cancels the task if it has not completed within the timeout.
     */
    private void commitTimeoutTask(final Future future, final HttpTask task) {
        // The deadline is counted from submission, not from when the task starts, so time spent
        // waiting in the queue counts toward the 20 000 ms.
        long timeoutMills = 20000;
        anetwork.channel.task.Task timeoutTask = new anetwork.channel.task.Task(new Runnable() {

            @Override
            public void run() {
                // The isDone check leaves tasks that already completed alone. onFinish(-5) reports
                // the timeout, and HttpTask's compare-and-set keeps a later finish from sync from
                // reporting a second time.
                if (!future.isDone()) {
                    future.cancel(true);
                    task.onFinish(-5);
                }
            }
        });

        DelayTaskMgr.sendTaskDelayed(timeoutTask, timeoutMills);
    }

    @Override
    public void initPersistentRequest(ParcelableRequest request) throws RemoteException {
        TBSdkLog.d(TAG, "[http协议暂时不走长链，只有SPDY协议才会触发长链]");
        RequestConfig config = new RequestConfig(request, RequestConfig.PROTOCOL_HTTP_1_1);
        // The request is still built as HTTP/1.1 before PersistentEngine queues it.
        PersistentEngine.addTask(config);
    }

    @Override
    public void registerPersistentLinkListener(ParcelableMsgListener messageListener, String bizId) throws RemoteException {
        RemoteMessageListenerCenter.addListener(messageListener, bizId);
    }

    @Override
    public void unRegisterPersistentLinkListener(ParcelableMsgListener messageListener) throws RemoteException {
        RemoteMessageListenerCenter.removeListener(messageListener);
    }

}
