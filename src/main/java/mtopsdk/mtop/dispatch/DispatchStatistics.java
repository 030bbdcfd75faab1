/*
 * Counts requests and failures in fixed time windows, numbering each window as current millis
 * divided by the interval. When a call sees a new window, the thread that wins the compare-and-set
 * on timezone clears total, failed and the error codes. failed records an error code;
 * isOverThreshold then compares the failure count with the threshold.
 */
package mtopsdk.mtop.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import mtopsdk.common.util.TBSdkLog;

public class DispatchStatistics {
    private static final String TAG = "mtopsdk.DispatchStatistics";
    private long intervalMillis = 60000;// 60s
    private long threshold = 5;
    private AtomicLong total = new AtomicLong(0L);
    private AtomicLong failed = new AtomicLong(0L);
    private AtomicLong timezone;
    private List<Integer> errorCodeList;

    /**
     * intervalSeconds sets the window length and num sets the failure threshold, replacing the
     * default of 5.
     */
    public DispatchStatistics(long intervalSeconds, long num) {
        if (intervalSeconds > 0) {
            this.intervalMillis = (intervalSeconds * 1000);
        }
        // non-positive intervals keep the default interval
        timezone = new AtomicLong(System.currentTimeMillis() / intervalMillis);
        errorCodeList = new CopyOnWriteArrayList<Integer>();
        threshold = num;
    }

    /**
     * Within one window, this is true once failed reaches the threshold: with a threshold of 5,
     * the fifth failure turns it true. At the first call in a new window, for example from 125000
     * ms (window 2) to 180000 ms (window 3) with a 60-second interval, the counters are reset and
     * false is returned.
     */
    public synchronized boolean isOverThreshold() {
        boolean overThreshold = false;
        long timezoneBefore = timezone.get();
        long timezoneCurrent = System.currentTimeMillis() / intervalMillis;
        if (timezoneBefore == timezoneCurrent) {
            overThreshold = failed.get() >= threshold;
            if (overThreshold) {
                log("OverThreshold");
            }
        } else if (timezone.compareAndSet(timezoneBefore, timezoneCurrent)) {
            log("OverTimezone");
            reset();
        } else {
            overThreshold = failed.get() >= threshold;
        }

        return overThreshold;
    }

    /**
     * A code from a new window is added only after the reset, so it counts toward that window.
     */
    public synchronized long failed(int errorCode) {
        long timezoneBefore = timezone.get();
        long timezoneCurrent = System.currentTimeMillis() / intervalMillis;
        if (timezoneBefore == timezoneCurrent) {
            errorCodeList.add(errorCode);
            return failed.incrementAndGet();
        } else {
            if (timezone.compareAndSet(timezoneBefore, timezoneCurrent)) {
                reset();
            }
            errorCodeList.add(errorCode);
            return failed.incrementAndGet();
        }
    }

    public synchronized long incr() {
        long timezoneBefore = timezone.get();
        long timezoneCurrent = System.currentTimeMillis() / intervalMillis;
        if (timezoneBefore == timezoneCurrent) {
            return total.incrementAndGet();
        } else {
            if (timezone.compareAndSet(timezoneBefore, timezoneCurrent)) {
                reset();
            }
            return total.incrementAndGet();
        }
    }

    public List<Integer> getErrorCodeList() {
        return errorCodeList;
    }

    /**
     * Clears the counters but not the window number, so a caller can restart counting within the
     * same window.
     */
    public void reset() {
        total.set(0);
        failed.set(0);
        errorCodeList.clear();
    }

    /**
     * Writes at error level, and only when log printing is enabled.
     */
    private void log(String type) {
        if (TBSdkLog.isPrintLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append("[DispatchStatistics(");
            sb.append("threshold=").append(threshold);
            sb.append(",interval=").append(intervalMillis / 1000);
            sb.append(")]");
            sb.append("  type=").append(type);
            sb.append(", total=").append(total.get());
            sb.append(", failed=").append(failed.get());
            sb.append(", timezone=").append(timezone.get());
            sb.append(", errcodeList=").append(errorCodeList);
            TBSdkLog.e(TAG, sb.toString());
        }
    }
}
