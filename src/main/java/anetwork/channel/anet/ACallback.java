/*
 * Receives the SPDY session and stream callbacks for one request and filters them by the current
 * request id. It turns them into response-code, body-data and finish events, each sent both to the
 * Repeater in mForward and to the abstract hooks a subclass implements. start sets the request id
 * and arms a 20-second timeout task; headers, a stream close or a session failure cancel that
 * task. Session failures, stream-close errors and timeouts are classified as finish, degrade or
 * retry: a degrade is offered to mForward.onDegrade, a retry resets local state, and anything else
 * ends in sendOnFinishCallback. Once a finish event or an accepted degrade sets bFinish, later
 * data, response and error callbacks return before delivering anything to mForward or the
 * subclass.
 */
package anetwork.channel.anet;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.ConnectionHelper;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyDefaultPortCache;
import anetwork.channel.statist.SessionStatistic;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

public abstract class ACallback implements ICertificationValidate, ISessionCallback, Spdycb {
    private static final String TAG = "ANet.ACallback";
    public SpdySession mSession;
    public RequestConfig mConfig;
    protected Repeater mForward;
    protected Statistics mStatistcs;
    /**
     * Stream id of the response, stored only when headers arrive without a redirect; reset puts it
     * back to 0.
     */
    public long mStreamId = 0;
    /**
     * Body length from the response headers, -1 until they arrive; it is passed unchanged as
     * totalSize with every data delivery.
     */
    protected int mTotalLenght = -1;
    /**
     * Count of data deliveries for the current response; the first delivery carries index 1, and a
     * gzip response delivers once, so its index is 1.
     */
    private int mIndex;
    /**
     * Set from the Content-Encoding parse of the headers; when true, chunks are buffered and
     * decompressed together at the last chunk.
     */
    private boolean bGzip = false;
    /**
     * Buffer for gzip chunks, created at the first gzip chunk and closed and nulled by closeStream
     * after the last chunk, at finish and on timeout.
     */
    private ByteArrayOutputStream tmpStream;
    protected Object mFinishLock = new Object();
    /**
     * Set once the request has ended, by a finish event, an accepted degrade or a degrade or
     * different-protocol redirect; nothing in this class clears it.
     */
    private volatile Boolean bFinish = false;

    /**
     * -1 until headers give an HTTP status; error paths overwrite it with negative codes such as
     * -11, -10, -9 or -5, and doFinish reports whatever it holds.
     */
    protected int statusCode = -1;

    //超时检测
    public long startReqTime = 0;
    public Object mSessionLock = new Object();
    /**
     * Armed for 20000 ms by start; it runs under this object's monitor, the same lock the
     * synchronized callbacks hold, so it cannot interleave with them.
     */
    public Task mCheckTask = new Task(new Runnable() {
        @Override
        public void run() {
            synchronized (ACallback.this) {
                // Headers, a close or a failure may have cancelled the timeout while it waited.
                if (!mCheckTask.isCancelled()) {
                    onTimeOutException("20S");
                }
            }
        }
    });

    /**
     * Callbacks whose sessionUserData does not equal this value are ignored; only start sets it
     * non-null, and reset clears it.
     */
    protected Object requestId = null;

    /**
     * Result of classifying an error code; callers end the request on finsh and choose between
     * mForward.onDegrade and retry for the other two.
     */
    enum ErrorType {
        finsh, degrade, retry
    }


    /**
     * With connectInfo present, the session connect time is connect plus handshake time, e.g. 80
     * ms connect and 120 ms handshake give 200.
     */
    public synchronized void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo connectInfo) {
        TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdySessionConnectCB]");
        long date = System.currentTimeMillis();
        if (connectInfo != null) {
            mStatistcs.onConnected();
            mStatistcs.onSessionConnected(connectInfo.connectTime + connectInfo.handshakeTime);
            SessionStatistic.onSessionConnect(session, mConfig.getHost(), mConfig.getPort());
            if (!mConfig.isSsl()) {//记录默认端口到cache,不包含ssl的
                SpdyDefaultPortCache.setDefaultPort(mConfig.getHostIp(), mConfig.getIntPort());
            }
        }

        if (TBSdkLog.isPrintLog()) {
            long dateEND = System.currentTimeMillis();

            StringBuilder sb = new StringBuilder(100);
            // time runs from startReqTime, set by start, to entry of this callback; doCallbackTime
            // is the time spent in this method's own bookkeeping.
            sb.append("[spdySessionConnectCB]-time=").append((date - startReqTime)).append(";    doCallbackTime=").append((dateEND - date)).append(";    ");
            if (connectInfo != null) {
                sb.append("connect_time=").append(connectInfo.connectTime).append(";");
            }
            sb.append("session=").append(session);
            TBSdkLog.i(TAG, sb.toString());
        }
    }

    public synchronized void spdyPingRecvCallback(SpdySession session, long uniqueId, Object sessionUserData) {
        TBSdkLog.i(TAG, "[spdyPingRecvCallback]");
    }

    @Override
    public void spdyRequestRecvCallback(SpdySession session, long uniqueId, Object sessionUserData) {
    }


    /**
     * Reports a session failure with its error code and host, adding ip and port to the statistics
     * argument map.
     */
    private void utOnSessionFailed(int statusCode, String host, String ip, String port) {
        Map<String, String> map = StatisticsUtil.getArgsMap("spdy session failed error.", null, mConfig);
        map.put("ip", ip);
        map.put("port", port);
        UTAdapterUtil.commit("Page_Net_Exception", 65114, statusCode, "nw", host, map);
    }

    /**
     * The session reference is dropped, the timeout cancelled and the failure reported even if the
     * request has already finished; then the error decides between finishing, degrading and
     * retrying.
     */
    public synchronized void spdySessionFailedError(SpdySession session, int error, Object sessionUserData) {

        TBSdkLog.i(TAG, mConfig.getSeqNo(), "[spdySessionFailedError] ERROR:" + error);

        clearSession();
        mCheckTask.cancel();

        utOnSessionFailed(error, mConfig.getHost(), mConfig.getHostIp(), mConfig.getPort());

        // Everything below is skipped once a finish event or an accepted degrade has happened.
        if (bFinish) return;

        mStatistcs.onSessionClosed("" + error);

        // Default code when the failure ends as a finish; -2035 and -2005 are remapped further
        // down.
        statusCode = -11;
        //无网络处理
        if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
            // With no network the error is not classified, so no degrade or retry is tried and the
            // request finishes with -11.
            onSessionFailed(error);
            sendOnFinishCallback(statusCode);
            return;
        }

        ErrorType errorType = parseSessionError(error);

        mConfig.writeBackStaticsState(mStatistcs.getStatisticData());

        // Degrade is tried for degrade errors, and for retry errors once retries are not allowed;
        // e.g. -2004 on the first attempt is retry, so with retries allowed it goes to retry(),
        // while after a retry it becomes degrade.
        if ((errorType == ErrorType.degrade || (errorType == ErrorType.retry && !mConfig.isAllowRetry()))//需要降级的||不能重试的
                && mForward.onDegrade(error, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort())) {//能降级的
            bFinish = true;
            mStatistcs.onDegrade();
            return;
        }

        // Reached when onDegrade refused or was not tried; any degrade or retry error is retried
        // while the config allows it, otherwise the request finishes. -2005 is classified finsh,
        // so it never retries.
        if ((errorType == ErrorType.degrade || errorType == ErrorType.retry) && mConfig.isAllowRetry()) {//(降级不成功||需要重试的)&&没超过重试次数
            retry();
        } else {
            onSessionFailed(error);
            // e.g. -2035 with retries exhausted and the degrade refused finishes with -13 instead
            // of -11.
            if (error == -2035) {
                statusCode = -13;
            } else if (error == -2005) {
                statusCode = -5;
            }
            sendOnFinishCallback(statusCode);
        }
    }

    @Override
    public void onSessionCallback(ASessionCallbackParam param) {

        TBSdkLog.i(TAG, "[onSessionCallback]");

        // A null param or an unknown method id is ignored.
        if (param != null) {
            if (param.methodId == ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK) {
                spdyPingRecvCallback(param.session, param.unique_id, param.sessionUserData);
            } else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB) {
                spdySessionConnectCB(param.session, param.data);
            } else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR) {
                spdySessionFailedError(param.session, param.error, param.sessionUserData);
            }
        }
    }

    @Override
    public synchronized void spdyDataSendCallback(SpdySession session, boolean success,
                                                  long uniqueId, int dataLength, Object sessionUserData) {
        // Marks the request as posted when a data send completes, without looking at the success
        // flag.
        if (isSameRequestId(sessionUserData)) {
            if (!bFinish) {
                mStatistcs.onPosted();
            }
        }
    }

    @Override
    public synchronized void spdyOnStreamResponse(SpdySession session, long streamId,
                                                  Map<String, List<String>> headers, Object sessionUserData) {
        boolean isSameRequestId = false;
        String seqNo = mStatistcs.getSeqNo();
        TBSdkLog.i(TAG, seqNo, "[spdyOnStreamResponse] headers：" + headers);

        isSameRequestId = isSameRequestId(sessionUserData);

        if (isSameRequestId) {

            // Headers stop the timeout even when they carry a redirect, so the body and the close
            // are not timed by this task.
            mCheckTask.cancel();
            if (bFinish) return;

            statusCode = ResponseHelper.parseStatusCode(headers);
            URL redirctURL = ResponseHelper.tryGetRedirectLocation(mConfig, statusCode, headers);

            mStatistcs.onTraceResponse(statusCode, headers);

            boolean needRedirect = false;
            // A non-null URL means a redirect is handled here instead of delivering the response.
            if (redirctURL != null) {//need redirect
                //判断协议，如果协议一样，则更新request,执行redirect
                String newProtocol = redirctURL.getProtocol();
                String origProtocol = mConfig.getOrigUrl().getProtocol();
                boolean isSameProtocol = newProtocol.equalsIgnoreCase(origProtocol);
                //判断降级
                boolean isSpdyNeedDegrade = DegradeHelper.isSpdyNeedDegrade(redirctURL, URLUtils.isHttpsUrl(mConfig.getOrigUrl().toString()));

                //updata orig
                mConfig.updateRequest(redirctURL);

                // When the target needs a degrade or switches protocol, e.g. https to http, the
                // request ends here: the redirect count rises and mForward.onDegradeRedirect takes
                // over, with no finish event sent.
                if (isSpdyNeedDegrade || !isSameProtocol) {//降级或者协议不一致
                    bFinish = true;
                    mConfig.increaseRedirectTime();
                    mConfig.writeBackStaticsState(mStatistcs.getStatisticData());
                    mForward.onDegradeRedirect();

                    TBSdkLog.i(TAG, seqNo, "[spdyOnStreamResponse]使用http协议跳转:" + mConfig.getCurrentRedirectTimes());
                } else {//同协议直接跳转
                    // A same-protocol redirect only resets local state; with the request id
                    // cleared, later callbacks for this stream are ignored until start is called
                    // again.
                    redirect();
                }
            } else {//need not redirect
                // needRedirect becomes true only when no redirect location was found, and it gates
                // delivery of the headers.
                needRedirect = true;
            }

            if (needRedirect) {
                // Body length, gzip flag and stream id are stored before the code is passed on, so
                // the data callbacks that follow use them.
                mTotalLenght = ResponseHelper.parseBodyLength(headers);
                bGzip = ResponseHelper.parseContentEncoding(headers);
                mStreamId = streamId;
                ConnectionHelper.storeCookies("" + mConfig.getOrigUrl(), headers, seqNo);

                // Delivery order: statistics first, then mForward, then the subclass hook.
                mStatistcs.onResponseCode(statusCode, headers);
                mForward.onResponseCode(statusCode, headers);
                onResponseCode(statusCode, headers);
            }
        }
    }

    @Override
    public synchronized void spdyDataChunkRecvCB(SpdySession session, boolean isFin, long streamId,
                                                 byte[] data, int len, Object sessionUserData) {
        // Chunk content is logged as text only when logging is on, building a string from the
        // whole chunk.
        if (TBSdkLog.isPrintLog()) {
            StringBuilder bundle = new StringBuilder();
            bundle.append("[spdyDataChunkRecvCB] : " + "streamId=").append(streamId)
                    .append(";len=").append(len)
                    .append(";fin=").append(isFin)
                    .append(";bGzip=").append(bGzip)
                    .append(";index=").append(mIndex).append(";").append(System.getProperty("line.separator"));
            if (data != null) {
                bundle.append("data=").append(new String(data));
            } else {
                bundle.append("data=null");
            }
            TBSdkLog.d(TAG, mStatistcs.getSeqNo(), bundle.toString());
        }

        if (isSameRequestId(sessionUserData)) {
            if (bFinish) return;

            // mIndex is still 0 before the first delivery, and gzip chunks are buffered in
            // tmpStream until the last one, so only the first chunk starts the trace stream.
            if (mIndex == 0 && tmpStream == null) {
                mStatistcs.onDataFirstReceived();
                traceStream = mStatistcs.createResponseTraceStream();
            }

            // Gzip data is buffered across chunks and decompressed as a whole, so nothing is
            // delivered until the last chunk.
            if (bGzip) {//gzip压缩数据
                if (tmpStream == null) {
                    tmpStream = new ByteArrayOutputStream();
                }

                try {
                    tmpStream.write(data);
                } catch (IOException e) {
                    TBSdkLog.w(TAG, "tmpStream.write(out) error.", e);
                } catch (Throwable e) {
                    TBSdkLog.w(TAG, "tmpStream.write(out) error.", e);
                }

                if (isFin) {
                    // 解压失败时使用当前数据块
                    byte[] ungzip = data;
                    try {
                        tmpStream.flush();
                        // The whole buffered body is decompressed in one call; if that throws,
                        // ungzip keeps this last chunk's bytes as set above.
                        byte[] bt = tmpStream.toByteArray();
                        ungzip = ResponseHelper.unGZip(bt);

                        if (TBSdkLog.isPrintLog()) {
                            TBSdkLog.i(TAG, "before:gzip:" + (bt == null ? "" : new String(bt)));
                            TBSdkLog.i(TAG, "after:gzip:" + (ungzip == null ? "" : new String(ungzip)));
                        }
                    } catch (IOException e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                    } catch (Throwable e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                    } finally {
                        closeStream();
                    }

                    // len becomes the decompressed size, e.g. three 400-byte chunks decompressing
                    // to 5000 bytes are delivered once as index 1, size 5000.
                    if (ungzip != null) {
                        len = ungzip.length;
                    }
                    mIndex++;

                    mForward.onDataReceiveSize(mIndex, len, mTotalLenght, ungzip);
                    onDataReceiveSize(mIndex, len, mTotalLenght, ungzip);
                    // The trace receives data, the bytes of this last chunk, not the decompressed
                    // body.
                    mStatistcs.traceResponseData(traceStream, data);
                }
            } else { //non gzip compress data
                // Uncompressed chunks are delivered as they arrive, each with its own length and a
                // rising index.
                mIndex++;

                mForward.onDataReceiveSize(mIndex, len, mTotalLenght, data);
                onDataReceiveSize(mIndex, len, mTotalLenght, data);
                mStatistcs.traceResponseData(traceStream, data);
            }

            // The trace is concluded at the last chunk for both encodings.
            if (isFin) {
                mStatistcs.concludeTraceResponse(traceStream);
            }
        }
    }

    /**
     * Close errors are only logged; the field is nulled in every case.
     */
    private void closeStream() {
        if (tmpStream != null) {
            try {
                tmpStream.close();
            } catch (Throwable e) {
                TBSdkLog.w(TAG, "tmpStream.close() error.", e);
            }
            tmpStream = null;
        }
    }

    @Override
    public synchronized void spdyDataRecvCallback(SpdySession session, boolean isFin, long streamId,
                                                  int length, Object sessionUserData) {
        // Only the final data notification acts: statistics get the header body length and the
        // subclass is told the body is complete.
        if (isSameRequestId(sessionUserData)) {
            if (bFinish) return;

            TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdyDataRecvCallback] fin:" + isFin);
            if (isFin) {
                mStatistcs.onDataFinished(mTotalLenght);
                onDataFinished();
            }
        }
    }


    @Override
    public synchronized void spdyStreamCloseCallback(SpdySession session, long streamId, int error,
                                                     Object sessionUserData, SuperviseData data) {

        TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdyStreamCloseCallback]: streamId="
                + streamId + ";session=" + session + ";bFinish:" + bFinish + ";spdystatus:" + error);

        // Stream statistics are recorded before the request id check, so closes of other or stale
        // streams are counted too.
        mStatistcs.onStaticsDataReceived(data);
        SessionStatistic.onStreamClosed(session, data);

        boolean isSameRequestId = isSameRequestId(sessionUserData);

        if (isSameRequestId) {
            mCheckTask.cancel();

            if (bFinish) return;

            mStatistcs.onStreamClosed(error);

            ErrorType errorType = parseSpdyStatusCode(error);

            mConfig.writeBackStaticsState(mStatistcs.getStatisticData());

            // Same degrade-or-retry rule as a session failure, but mForward.onDegrade receives -9
            // rather than the SPDY error.
            if ((errorType == ErrorType.degrade || (errorType == ErrorType.retry && !mConfig.isAllowRetry()))//需要降级的||不能重试的
                    && mForward.onDegrade(-9, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort())) {//能降级的
                //degrade
                TBSdkLog.i(TAG, "(要降级的||不能重试的)&&能降成功的，降级");
                bFinish = true;
                mStatistcs.onDegrade();
            } else if ((errorType == ErrorType.degrade || errorType == ErrorType.retry) && mConfig.isAllowRetry()) {//(降级不成功||需要重试的)&&没超过重试次数
                TBSdkLog.i(TAG, "(降级不成功||需要重试的)&&没超过重试次数，重试");
                retry();
            } else {
                TBSdkLog.i(TAG, "其他，发送结束消息");
                // An error of 0 keeps the status parsed from the headers, e.g. 200, so a normal
                // close finishes with the HTTP code; -2005 gives -5 and any other nonzero error
                // gives -9.
                if (error == -2005) {
                    statusCode = -5;
                } else if (error != 0) {
                    statusCode = -9;
                }
                onStreamCloseCallback(error);
                sendOnFinishCallback(statusCode);
                // The session reference is dropped only after the finish has been delivered.
                clearSession();
            }
        }
    }


    /**
     * 0 finishes; the listed codes are retry on the first attempt and degrade once any retry has
     * been made; -2005 finishes and also sets statusCode to -5; any other code degrades.
     */
    private ErrorType parseSpdyStatusCode(int error) {
        ErrorType errorType = ErrorType.finsh;
        switch (error) {
            case 0:
                break;
            case -2020:
            case -2018:
            case -2017:
            case -2016:
            case -2015:
            case -2014:
            case -2012:
            case -2011:
            case -2004:
                if (mConfig.getCurrentRetryTimes() > 0) {
                    errorType = ErrorType.degrade;
                } else {
                    errorType = ErrorType.retry;
                }
                break;
            case -2005:
                errorType = ErrorType.finsh;
                statusCode = -5;
                break;
            default:
                errorType = ErrorType.degrade;
                break;
        }
        TBSdkLog.i(TAG, "[parseSpdyStatusCode] ret:" + errorType);
        return errorType;
    }

    /**
     * Classifies a session error with a longer retry list; -2031 and -2030 always degrade and
     * -2005 finishes. Unlike parseSpdyStatusCode it leaves statusCode untouched.
     */
    private ErrorType parseSessionError(int error) {
        ErrorType errorType = ErrorType.finsh;
        switch (error) {
            case -2500:
            case -2050:
            case -2035:
            case -2022:
            case -2021:
            case -2020:
            case -2019:
            case -2018:
            case -2017:
            case -2016:
            case -2015:
            case -2014:
            case -2013:
            case -2012:
            case -2011:
            case -2010:
            case -2004:
            case -2003:
            case -2002:
                if (mConfig.getCurrentRetryTimes() > 0) {
                    errorType = ErrorType.degrade;
                } else {
                    errorType = ErrorType.retry;
                }
                break;

            case -2031:
            case -2030:
                errorType = ErrorType.degrade;
                break;
            case -2005:
                errorType = ErrorType.finsh;
                break;
            default:
                errorType = ErrorType.degrade;
                break;
        }
        return errorType;

    }

    public void setSession(SpdySession session) {
        mSession = session;
    }

    public SpdySession getSession() {
        return mSession;
    }

    /**
     * Clears per-response state and the request id; nothing here resubmits the request.
     */
    public void retry() {
        reset();
    }

    public void redirect() {
        reset();
    }

    //正常就结束
    public synchronized void doFinish() {
        TBSdkLog.i(TAG, "[doFinish]");
        sendOnFinishCallback(statusCode);
    }

    /**
     * Finishes with -5; it has no effect once the request has already finished.
     */
    protected synchronized void doCancel() {
        sendOnFinishCallback(-5);
    }

    /**
     * Callbacks are accepted only after this call with a non-null requestId; the 20000 ms timer
     * starts here.
     */
    public void start(long startReqTime, Object requestId) {
        this.startReqTime = startReqTime;
        setRequestId(requestId);
        mStatistcs.onStarted();
        DelayTaskMgr.sendTaskDelayed(mCheckTask, 20000L);
    }

    /**
     * bFinish is checked and set under mFinishLock, so the event goes out at most once; a second
     * call, or a call after a degrade, only closes the buffer and sets the flag again.
     */
    private void sendOnFinishCallback(int statusCode) {
        TBSdkLog.i(TAG, mConfig.getSeqNo(), "[sendOnFinishCallback] bFinish:" + bFinish);

        closeStream();

        synchronized (mFinishLock) {
            // The host's degrade cache is cleared when the statusCode field, not the argument, is
            // non-negative; e.g. doCancel passes -5, yet a field holding 200 from the headers
            // still clears it.
            if (!bFinish) {
                final DefaultFinishEvent finish = new DefaultFinishEvent(statusCode, mStatistcs.getStatisticData());

                mStatistcs.onFinish(finish);
                mForward.onFinish(finish);

                //清除degrade url cache
                if (this.statusCode >= 0)
                    DegradeHelper.clearDegradeCache(this.mConfig.getHost());

                TBSdkLog.i(TAG, "[sendOnFinishCallback] " + finish);
            }
            bFinish = true;
        }
    }


    /**
     * Cancelling the timeout and nulling the request id makes callbacks from the old stream fail
     * isSameRequestId.
     */
    private void reset() {
        mStreamId = 0;
        // Total length becomes 0 here, whereas a new instance starts at -1.
        mTotalLenght = 0;
        mIndex = 0;
        bGzip = false;
        tmpStream = null;
        mCheckTask.cancel();
        setRequestId(null);
    }

    /**
     * Runs from the timeout task or a submit error; the timeout is reported to statistics and the
     * buffer closed even when the request has already finished.
     */
    private synchronized void onTimeOutException(String msg) {
        TBSdkLog.i(TAG, "[onTimeOutException]");
        mStatistcs.onTimeoutException(msg);

        closeStream();

        if (bFinish) return;

        // With no network the request finishes with -10 without offering a degrade.
        if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
            statusCode = -10;
            doFinish();
            return;
        }

        //能降级的
        if (mForward.onDegrade(-10, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort())) {
            // An accepted degrade ends the request without a finish event; otherwise it finishes
            // with -10.
            bFinish = true;
            mStatistcs.onDegrade();
        } else {
            statusCode = -10;

            doFinish();
        }

        TBSdkLog.i(TAG, "请求已经完成");
    }

    /**
     * Called at the final data notification of the current request, after statistics record the
     * body length; mForward is not told here.
     */
    public abstract void onDataFinished();

    /**
     * Receives each delivered body block after mForward: a single decompressed block for gzip,
     * otherwise each chunk.
     */
    public abstract void onDataReceiveSize(int index, int size, int totalSize, byte[] buffer);

    /**
     * Receives the status and headers of a response without redirect, after statistics and
     * mForward.
     */
    public abstract void onResponseCode(int code, Map<String, List<String>> responseHeaders);

    /**
     * Called for a session failure that ends the request, either with no network or when neither
     * degrade nor retry applies, before the finish event.
     */
    public abstract void onSessionFailed(int error);

    /**
     * Receives the SPDY error of a close that ends the request, before the finish event and before
     * the session is cleared.
     */
    public abstract void onStreamCloseCallback(int error);

    /**
     * Uses mSessionLock rather than this object's monitor to guard the session reference.
     */
    private void clearSession() {
        synchronized (mSessionLock) {
            mSession = null;
        }
    }

    /**
     * Handles a failed submit like an expired timeout; the pending task is cancelled first so the
     * same handling does not run a second time.
     */
    public void onSubmitRequestError() {
        mCheckTask.cancel();
        onTimeOutException("submitRequestError");
    }

    private synchronized void setRequestId(Object req) {
        requestId = req;
    }

    /**
     * Either id being null gives false, so before start and after reset every filtered callback is
     * ignored; equality is by equals.
     */
    private boolean isSameRequestId(Object compareId) {
        boolean isSame = false;
        synchronized (this) {
            if (compareId != null && requestId != null) {
                isSame = compareId.equals(requestId);
            }
        }
        if (!isSame) {
            TBSdkLog.i(TAG, "requestId not match. rId:" + compareId + " requestId:" + requestId);
        }
        return isSame;
    }

    /**
     * Opened at the first data chunk and passed to each trace call; reset leaves it as is.
     */
    private ByteArrayOutputStream traceStream = null;

}
