/*
 * Future for callers that do not listen: collects the response body and status into a
 * NetworkResponse so that get can return it. Stream and session callbacks write into that response
 * only while bDone is false, and each then calls the AsyncResult version to release waiters. get
 * waits on the latch up to the timeout, then finishes with whatever status was reached.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.util.TBSdkLog;

public class AResult extends AsyncResult {
    private static final String TAG = "ANet.AResult";
    /**
     * Starts at status -10, so a response that is finished without any callback reports -10.
     */
    private NetworkResponse mResponse = new NetworkResponse(-10);
    /**
     * Holds body chunks until writeToResponse copies them out; it is then closed and set to null,
     * so the copy happens at most once.
     */
    protected ByteArrayOutputStream mOutStream = new ByteArrayOutputStream();

    public AResult(RequestConfig config, Repeater forward, Statistics stat) {
        super(config, forward, stat);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Marks the response -5 before the parent resets the stream with code -2005, which
        // onStreamCloseCallback also maps to -5.
        if (!this.bDone) {
            this.mResponse.setStatusCode(-5);
        }
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (this.bDone) {
            this.mResponse.setStatisticData(this.mStatistcs.getStatisticData());
            return this.mResponse;
        }
        // The return value of await is ignored, so a timeout is not thrown as TimeoutException;
        // the response is finished with its current status instead.
        this.mCountDownLatch.await(timeout, unit);
        doFinish();
        this.bDone = true;
        this.mResponse.setStatisticData(this.mStatistcs.getStatisticData());
        return this.mResponse;
    }

    @Override
    public Response get() throws InterruptedException, ExecutionException {
        try {
            // Fixed 20-second wait; any exception, such as an interrupt, yields null rather than
            // propagating.
            return get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDataReceiveSize(int type, int total, int len, byte[] byteData) {
        if (!this.bDone) {
            try {
                this.mOutStream.write(byteData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDataReceiveSize(type, total, len, byteData);
    }

    @Override
    public void onDataFinished() {
        writeToResponse();
        super.onDataFinished();
    }

    @Override
    public void onResponseCode(int statusCode, Map<String, List<String>> header) {
        super.onResponseCode(statusCode, header);
        if (!this.bDone) {
            this.mResponse.setConnHeadFields(header);
            this.mResponse.setStatusCode(this.statusCode);
        }
    }

    @Override
    public void onStreamCloseCallback(int status) {
        if (!this.bDone) {
            TBSdkLog.i(TAG, "statusCode:" + status);
            // Close status 0 commits the buffered body; -2005, the cancel reset code, becomes -5;
            // any other status becomes -9.
            switch (status) {
                case -2005:
                    this.mResponse.setStatusCode(-5);
                    break;
                case 0:
                    writeToResponse();
                    break;
                default:
                    this.mResponse.setStatusCode(-9);
                    break;
            }
        }
        super.onStreamCloseCallback(status);
    }

    @Override
    public void onSessionFailed(int error) {
        if (!this.bDone) {
            // Maps session errors: -2035 gives -13, -2005 gives -5, and all others give -11. The
            // status is stored both in the field and in the response.
            if (error == -2035) {
                this.statusCode = -13;
            } else if (error == -2005) {
                this.statusCode = -5;
            } else {
                this.statusCode = -11;
            }
            this.mResponse.setStatusCode(this.statusCode);
        }
        super.onSessionFailed(error);
    }

    @Override
    public void doFinish() {
        TBSdkLog.i(TAG, "[doFinish]");
        if (!this.bDone) {
            // -1 in statusCode means no status was ever set; it is replaced with -10 to match the
            // response's initial value.
            if (this.statusCode == -1) {
                this.statusCode = -10;
            }
            this.mResponse.setStatusCode(this.statusCode);
        }
        super.doFinish();
    }

    /**
     * Sets both the body bytes and mTotalLenght from the buffer; a close failure is ignored and
     * leaves the stream non-null.
     */
    private void writeToResponse() {
        if (!this.bDone && this.mOutStream != null) {
            byte[] data = this.mOutStream.toByteArray();
            this.mResponse.setBytedata(data);
            this.mTotalLenght = data.length;
            try {
                this.mOutStream.close();
                this.mOutStream = null;
            } catch (Exception e) {
            }
        }
    }
}
