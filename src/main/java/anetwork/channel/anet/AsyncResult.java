/*
 * Future<Response> tied to one request's stream callbacks; ACallback supplies the callback entry
 * points and shared fields such as the session and stream id. A single-count latch plus the
 * volatile bDone flag mark completion: the first completion event sets bDone and counts down, and
 * later events are ignored. get is unsupported here because results go to listeners; AResult
 * overrides it. cancel, redirect and retry act only while the request is not done, and redirect
 * and retry resend through AEngine.sendSocket with this same object.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

public class AsyncResult extends ACallback implements Future<Response> {
    private static final String TAG = "ANet.AsyncResult";
    /**
     * Count of one: released by doFinish, cancel, session failure or stream close, and extra
     * countDown calls are harmless.
     */
    protected CountDownLatch mCountDownLatch = new CountDownLatch(1);
    protected volatile boolean bCanceled = false;
    protected volatile boolean bDone = false;

    public AsyncResult(RequestConfig config, Repeater forward, Statistics stat) {
        this.mConfig = config;
        this.mStatistcs = stat;
        this.mForward = forward;
    }

    @Override
    public boolean isCancelled() {
        return this.bCanceled;
    }

    @Override
    public boolean isDone() {
        return this.bDone;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        TBSdkLog.i(TAG, "[cancel]");
        if (!this.bDone) {
            super.doCancel();
            // A stream id of 0 means no stream exists yet, so nothing can be reset; the task is
            // still marked done and cancelled below.
            if (this.mStreamId == 0) {
                TBSdkLog.w(TAG, "还没有返回streamId,取消不了");
            } else {
                try {
                    // mSessionLock guards mSession, which sendSocket sets from the pool thread
                    // after submitting.
                    synchronized (this.mSessionLock) {
                        if (this.mSession != null) {
                            // Reset code -2005 is the value AResult maps to status -5 on stream
                            // close and session failure.
                            this.mSession.streamReset(this.mStreamId, -2005);
                        }
                    }
                } catch (Throwable thr) {
                    TBSdkLog.w(TAG, "[sydy]: mSession.streamReset() exception while do cancel.", thr);
                    UTAdapterUtil.commit("Page_Net_Exception", 65114, 222, "rt", this.mConfig.getHost(), StatisticsUtil.getArgsMap("[sydy]: mSession.streamReset() exception while do cancel.", thr, this.mConfig));
                }
            }
        } else {
            return false;
        }
        // A cancel before the request finished marks done and cancelled,
        // releases waiters and returns true.
        this.bDone = true;
        this.bCanceled = true;
        this.mCountDownLatch.countDown();
        return true;
    }

    @Override
    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new ExecutionException("NOT SUPPORT", null);
    }

    @Override
    public Response get() throws InterruptedException, ExecutionException {
        throw new ExecutionException("NOT SUPPORT", null);
    }

    @Override
    public void doFinish() {
        super.doFinish();
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "doFinish-time=" + (System.currentTimeMillis() - this.startReqTime));
        }
        this.bDone = true;
        this.mCountDownLatch.countDown();
    }

    @Override
    public void redirect() {
        if (this.bDone) {
            TBSdkLog.i(TAG, "task has done,no need redirect");
            return;
        }
        super.redirect();
        // Resends before the redirect counter is increased, whereas retry increases its counter
        // before resending.
        AEngine.sendSocket(this.mConfig, this);
        this.mConfig.increaseRedirectTime();
        if (this.mStatistcs.getStatisticData() != null) {
            this.mStatistcs.getStatisticData().redirectTime = this.mConfig.getCurrentRedirectTimes();
        }
        TBSdkLog.i(TAG, "跳转当前请求:" + this.mConfig.getCurrentRedirectTimes());
    }

    @Override
    public void retry() {
        if (this.bDone) {
            TBSdkLog.i(TAG, "task has done,no need retry");
            return;
        }
        super.retry();
        this.mConfig.increaseRetryTime();
        // The resend reuses this object, so the same latch and done flag cover all attempts.
        AEngine.sendSocket(this.mConfig, this);
        if (this.mStatistcs.getStatisticData() != null) {
            this.mStatistcs.getStatisticData().retryTime = this.mConfig.getCurrentRetryTimes();
        }
        TBSdkLog.i(TAG, "重试当前请求:" + this.mConfig.getCurrentRetryTimes());
    }

    @Override
    public void onDataReceiveSize(int type, int total, int len, byte[] byteData) {
    }

    @Override
    public void onDataFinished() {
    }

    @Override
    public void onResponseCode(int statusCode, Map<String, List<String>> map) {
    }

    @Override
    public void onSessionFailed(int error) {
        // Completes the future on session failure without setting a status; subclasses set the
        // status before calling here.
        if (!this.bDone) {
            this.bDone = true;
            this.mCountDownLatch.countDown();
        }
    }

    @Override
    public void onStreamCloseCallback(int status) {
        if (!this.bDone) {
            this.bDone = true;
            this.mCountDownLatch.countDown();
        }
    }
}
