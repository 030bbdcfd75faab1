/*
 * Runs one HTTP request, following redirects and retries. It is used either as a Callable on a
 * pool or directly through sync. call records the execution time, logs how long the task waited
 * since onEnterQueue, and then delegates to sync. sync calls ConnectionHelper.connect repeatedly
 * until an attempt needs neither a redirect nor a retry, then finishes the task and wraps the
 * result in a NetworkResponse. The isFinish flag lets exactly one finish event through, whether it
 * comes from sync or from the delegate's timeout.
 */
package anetwork.channel.http;

import android.os.Handler;

import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Result;
import anetwork.channel.entity.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

public class HttpTask extends Task implements Callable<Response> {
    private static final String TAG = "ANet.HttpTask";

    /**
     * Wall-clock milliseconds. They are volatile because the submitting thread writes
     * enterQueueTime and a pool thread reads it.
     */
    private volatile long        enterQueueTime;
    private volatile long        executeTime;

    /**
     * Set by the first onFinish. sync checks it before each attempt, so once the timeout has
     * finished the task, no further redirect or retry attempt starts.
     */
    private AtomicBoolean        isFinish = new AtomicBoolean(false);
    private final String         seqNum;

    public HttpTask(RequestConfig config, ParcelableObject reserved, Handler handler, ParcelableNetworkListener callback) {
        super(config, reserved, handler, callback);
        // The suffixed sequence number tags the statistics, the repeater and every log line of
        // this task.
        seqNum = appendSeqNo(config.getSeqNo(), "HttpTask");
        statistcs.onSeqNo(seqNum);
        repeater.setSeqNo(seqNum);
    }

    public void onEnterQueue() {
        enterQueueTime = System.currentTimeMillis();
    }

    public void onExecute() {
        executeTime = System.currentTimeMillis();
    }

    public NetworkResponse sync() {
        Result result = new Result();
        // If the task was already finished before sync starts, the loop body never runs and the
        // response is built from an empty Result.
        while (!isFinish.get()) {
            boolean isRedirect, isRetry = false;
            // dispatch request
            result = ConnectionHelper.connect(config, repeater, statistcs);

            // A redirect counts only when following is enabled, the result asks for one and the
            // config still allows one. Each redirect increments the config's redirect counter.
            if ((isRedirect = config.getFollowRedirects() && result.isNeedRedirect() && config.isNeedRedirect())) {
                config.increaseRedirectTime();
            }

            // retry request
            if ((!isRedirect && result.getNeedRetry())) {
                if (config.isAllowRetry()) {
                    isRetry = true;
                    config.setIpRequest(false);
                    config.increaseRetryTime();
                }
                if (statistcs.getStatisticData() != null) {
                    statistcs.getStatisticData().retryTime = config.getCurrentRetryTimes();
                }
            }

            // A forced retry loops again without checking isAllowRetry and without touching the
            // retry counter.
            if (result.isForceRetry()) {
                isRetry = true;
                TBSdkLog.i(TAG, seqNum, "[sync]ip请求异常，自动降级到域名重试");
            }

            // On a cmwap mobile connection, any redirect or retry clears the process-wide flag.
            // After that, NetworkStatusHelper.isIpRequest returns false for every later cmwap
            // request.
            if ((isRedirect || isRetry) && NetworkStatusHelper.getStatus().isMobile()
                && NetworkStatusHelper.getNetType().equals("cmwap")) {
                NetworkStatusHelper.isCMWapIpRequest = false;
            }

            if (!(isRedirect || isRetry)) {
                break;
            }
        }

        // If the timeout already finished the task, this call reports nothing, but the response is
        // still built and returned.
        onFinish(result.getHttpCode());
        NetworkResponse response = new NetworkResponse(result.getHttpCode(), result.getOut(), result.getHeader());
        response.setStatisticData(statistcs.getStatisticData());
        return response;
    }

    void onFinish(int code) {
        // The compare-and-set lets only the first caller send the finish event, whether that is
        // sync or the timeout path.
        if (isFinish.compareAndSet(false, true)) {
            DefaultFinishEvent repeatEvent = new DefaultFinishEvent(code, statistcs.getStatisticData());
            repeater.onFinish(repeatEvent);
            statistcs.onFinish(repeatEvent);
            TBSdkLog.d(TAG, seqNum, "[onFinish] statusCode: " + code);
        }
    }

    @Override
    public Response call() throws Exception {
        onExecute();
        // Logs only for tasks stamped by onEnterQueue. For example, enterQueueTime=1000 and
        // executeTime=1250 log waitTime=250.
        if (TBSdkLog.isPrintLog() && enterQueueTime != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" enterQueueTime=").append(enterQueueTime).append(" executeTime=").append(executeTime)
                .append(" waitTime=").append(executeTime - enterQueueTime).append(" url=").append(config.getOrigUrl());
            TBSdkLog.d(TAG, seqNum, sb.toString());
        }
        return sync();
    }
}
