/*
 * Forwards each network request lifecycle event to an ANetRequestStatisticsImpl that records
 * statistics, and relays progress, response-code and finish events to an optional remote
 * ParcelableNetworkListener. The statistics call always runs first, on the caller's thread. The
 * listener call is then wrapped in a Runnable and handed to dispatchCallBack, which posts it to
 * the given Handler or, when there is none, to an executor shared by every instance. The
 * ParcelableObject given to the constructor goes along as context with the progress, response-code
 * and finish callbacks. Only onDegrade queries the listener directly and returns its answer.
 */
package anetwork.channel.statist;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.ThreadPoolExecutorFactory;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SuperviseData;

public class StatisticsMonitorImp implements StatisticsMonitor {
    private ANetRequestStatisticsImpl requestStatistics;
    private ParcelableNetworkListener listener;
    private ParcelableObject listenerContext;
    /**
     * Created lazily by dispatchCallBack and then shared by all instances. It is volatile so the
     * unlocked null check sees an executor that is fully published.
     */
    private static volatile ThreadPoolExecutor sharedExecutor = null;
    /**
     * Null means callbacks go to the shared executor instead of to a looper.
     */
    private Handler handler;

    /**
     * The listener and handler may both be null. Each monitor builds its own statistics recorder
     * from the request config.
     */
    public StatisticsMonitorImp(ParcelableObject obj, Handler handler, ParcelableNetworkListener listener, RequestConfig rd) {
        this.listener = listener;
        this.listenerContext = obj;
        this.handler = handler;
        this.requestStatistics = new ANetRequestStatisticsImpl(rd);

    }

    @Override
    public void onSendSize(long size) {
        this.requestStatistics.onSendSize(size);
    }

    @Override
    public void onRecvSize(long size) {
        this.requestStatistics.onRecvSize(size);
    }

    @Override
    public void onStarted() {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onStarted] ");
        this.requestStatistics.onStarted();
    }

    @Override
    public void onDnsResolved() {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onDnsed] ");
        this.requestStatistics.onDnsResolved();
    }

    @Override
    public void onConnected() {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onConnected]");
        this.requestStatistics.onConnected();
    }

    @Override
    public void onPosted() {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onPosted] ");
        this.requestStatistics.onPosted();
    }

    @Override
    public void onFirstDataReceived() {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onDataFirstReceiveed] ");
        this.requestStatistics.onFirstDataReceived();
    }

    @Override
    public void onDataReceiveSize(int offset, int size, int total, byte[] data) {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onDataReceiveSize] ");
        this.requestStatistics.onDataReceiveSize(offset, size, total, data);
        if (this.listener != null) {
            // The parameters are copied into final locals because the anonymous Runnable can only
            // capture final variables.
            final int finalOffset = offset;
            final int finalSize = size;
            final int finalTotal = total;
            final byte[] finalData = data;
            dispatchCallBack(new Runnable() {
                @Override
                public void run() {
                    DefaultProgressEvent defaultProgressEvent = new DefaultProgressEvent();
                    defaultProgressEvent.setContext(StatisticsMonitorImp.this.listenerContext);
                    defaultProgressEvent.setSize(finalSize);
                    defaultProgressEvent.setTotal(finalTotal);
                    defaultProgressEvent.setDescription("");
                    defaultProgressEvent.setOffset(finalOffset);
                    defaultProgressEvent.setData(finalData);
                    try {
                        // The second argument is null here, whereas the finish and response-code
                        // callbacks pass the context object explicitly.
                        StatisticsMonitorImp.this.listener.onDataReceived(defaultProgressEvent, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning here means the log line below runs only when there is no listener.
            return;
        }
        TBSdkLog.d("ANet.StatisticsMonitorImp", "progressListener:" + this.listener);
    }

    @Override
    public void onDataFinished(long receivedSize) {
        this.requestStatistics.onDataFinished(receivedSize);
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onDataFinished] size:" + receivedSize);
    }

    @Override
    public void onFinish(final DefaultFinishEvent event) {
        // Statistics are recorded even when no listener is set or the event is null.
        this.requestStatistics.onFinish(event);
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onFinish] ");
        if (this.listener != null) {
            dispatchCallBack(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null event is still delivered to the listener; only the context
                        // assignment is skipped.
                        if (event != null) {
                            event.setContext(StatisticsMonitorImp.this.listenerContext);
                        }
                        StatisticsMonitorImp.this.listener.onFinished(event, StatisticsMonitorImp.this.listenerContext);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onResponseCode(final int code, final Map<String, List<String>> headers) {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onResponseCode]");
        this.requestStatistics.onResponseCode(code, headers);
        if (this.listener != null) {
            dispatchCallBack(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The ParcelableHeader is built inside the Runnable, so it is created on
                        // the dispatch thread from the captured headers map.
                        StatisticsMonitorImp.this.listener.onResponseCode(code, new ParcelableHeader(code, headers), StatisticsMonitorImp.this.listenerContext);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Picks the delivery thread: the Handler's looper when one was given, otherwise the shared
     * executor. The executor is created under a class-wide lock with a second null check, so
     * concurrent first callers in different instances still end up sharing a single pool.
     */
    private void dispatchCallBack(Runnable runnable) {
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[dispatchCallBack]");
        if (this.handler != null) {
            this.handler.post(runnable);
        } else if (sharedExecutor != null) {
            sharedExecutor.submit(runnable);
        } else {
            synchronized (StatisticsMonitorImp.class) {
                if (sharedExecutor == null) {
                    sharedExecutor = ThreadPoolExecutorFactory.createExecutor(5, 1, 1, 60, 0);
                }
            }
            sharedExecutor.submit(runnable);
        }
    }

    @Override
    public void setStartUrl(URL url) {
        this.requestStatistics.setStartUrl(url);
    }

    @Override
    public void setRedirectUrl(URL url) {
        this.requestStatistics.setRedirectUrl(url);
    }

    @Override
    public void onHostIp(String host) {
        this.requestStatistics.onHostIp(host);
    }

    /**
     * Unlike the other callbacks, this asks the listener synchronously on the caller's thread,
     * because the answer is returned: whether it takes degrades (the DEGRADE bit, 8, of its
     * state). It returns false when there is no listener or the remote call fails.
     */
    @Override
    public boolean onDegrade(int reason) {
        boolean isRetry = false;
        TBSdkLog.d("ANet.StatisticsMonitorImp", "[onDegrade]");
        this.requestStatistics.onDegrade(reason);
        if (this.listener != null) {
            try {
                // Tests only bit 8 of the state. For example, state 12 (binary 1100) has it set
                // and yields true, while state 4 yields false.
                isRetry = (this.listener.getListenerState() & 8) != 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            TBSdkLog.d("ANet.StatisticsMonitorImp", "degradeListener :" + this.listener + " 不降级");
        }
        return isRetry;
    }

    @Override
    public void onSuperviseData(SuperviseData data) {
        this.requestStatistics.onSuperviseData(data);
    }
}
