/*
 * Keeps per-day traffic counters alive across restarts. It saves a snapshot of
 * TrafficStatsManager's counters to the config store, reloads it at startup, and uploads a day's
 * totals once the calendar day has changed. The store holds a date item with the day of year last
 * written, plus one JSON snapshot per day keyed by that number. Persisting and recovering both run
 * as tasks on a private executor, and both compare the stored day with the current one to choose
 * between merging the counts and uploading them.
 */
package anetwork.channel.traffic;

import android.content.Context;

import anetwork.channel.http.ThreadPoolExecutorFactory;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.SwitchConfigUtil;
import mtopsdk.common.util.TBSdkLog;

/**
 * Persists, recovers and uploads per-day traffic statistics.
 */
public class TrafficStatistics {
    private static final String            TAG                      = "ANet.TrafficStatistics";
    private static final String            STORE_ITEM_DATE          = "ITEM_DATE";
    /**
     * Default 10; replaced by the persistTrafficThreshold switch when that holds an integer.
     */
    public static int              PERSIST_TRAFFIC_THRESHOLD = 10;

    /** Upload Strategy. */
    private IUploadTrafficStats            uploadStats;
    private Context                        mContext;
    /** Threadpool executor. */
    private ThreadPoolExecutor executor                     = null;

    /** calendar day. */
    private int                    mDate;

    /**
     * Recovery is queued here, so saved counts from the same day are restored shortly after
     * construction, on the executor thread rather than the caller's.
     */
    public TrafficStatistics(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("[TrafficStatistics] mContext can not be null.");
        }
        // The application context is kept so the object does not hold on to a short-lived context.
        this.mContext = context.getApplicationContext();
        this.uploadStats = new UTUploadTrafficStats();
        // Day of year, 1 to 366; it does not encode the year.
        this.mDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        executor =
                ThreadPoolExecutorFactory.createExecutor(5, 1, 1, 0,0);
        initPersistTrafficThreshold();
        recoveryTrafficStats();
    }


    /**
     * Persists traffic stats to the config store.
     */
    public void persistTrafficStats() {
        // Errors inside the task are caught and logged so they do not reach the executor.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    persistTrafficStatsTask();
                } catch (Throwable e) {
                    TBSdkLog.e(TAG,
                            "[persistTrafficStats] execute persistTrafficStats task error ---", e);
                }
            }
        };

        // A rejected submission is logged, and no snapshot is taken for this call.
        try {
            executor.submit(task);
        } catch (Exception e) {
            TBSdkLog.w(TAG,
                    "[persistTrafficStats]submit persistTrafficStats task to Threadpool error.--- "
                            + e.toString());
        }
    }


    /**
     * Recovers traffic stats from the config store.
     */
    public void recoveryTrafficStats() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    recoveryTrafficStatsTask();
                } catch (Throwable e) {
                    TBSdkLog.e(TAG,
                            "[recoveryTrafficStats] execute recoveryTrafficStats task error ---",
                            e);
                }
            }
        };
        try {
            executor.submit(task);
        } catch (Exception e) {
            TBSdkLog
                    .w(TAG,
                            "[recoveryTrafficStats]submit recoveryTrafficStats task to Threadpool error.--- "
                                    + e.toString());
        }
    }

    private void persistTrafficStatsTask() {
        TBSdkLog.d(TAG, "[persistTrafficStatsTask] called");

        // Refreshed on each persist, so a day change since the last persist is detected below.
        mDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Map<String, Long> trafficatats = new HashMap<String, Long>();
        // Copies each counter's current value into a plain map that can be serialized.
        for (Map.Entry<String, TrafficStatsManager.TrafficStatsEntity> trafficStatsEntry : TrafficStatsManager
                .getTrafficStatsMap().entrySet()) {
            trafficatats.put(trafficStatsEntry.getKey(), trafficStatsEntry.getValue().get());
        }

        TrafficStatsDO trafficStatsDO = new TrafficStatsDO();
        trafficStatsDO.bizIdDomainStats = trafficatats;

        int lastDate = parseLastDate();
        // No stored date, or the same day: the snapshot belongs to today and is saved under
        // today's key.
        if (lastDate < 0 || lastDate == mDate) {
            trafficStatsDO.setDate(mDate);


            // First save ever; the date item is written so later calls can compare against it.
            if (lastDate < 0) {
                ConfigStoreManager.getInstance().saveConfigItem(mContext,
                        "MtopConfigStore",
                                "TRAFFIC_STATS_STORE.",
                        STORE_ITEM_DATE, String.valueOf(mDate));
            }
            lastDate = mDate;
        } else {
            // Day changed: record today's date, reset the live counters, and upload the snapshot
            // as the old day's totals. For example, stored 100 and today 101 writes date 101,
            // uploads with date 100, and saves the snapshot under key 100.
            ConfigStoreManager.getInstance().saveConfigItem(mContext,
                    "MtopConfigStore",
                    "TRAFFIC_STATS_STORE.", STORE_ITEM_DATE,
                    String.valueOf(mDate));
            TrafficStatsManager.reset();
            trafficStatsDO.setDate(lastDate);
            uploadTrafficStats(trafficStatsDO);
        }

        // Saved under lastDate, which is today in the first branch and the old day after a day
        // change.
        String jsonStr = serializeToJson(trafficStatsDO);
        if (StringUtils.isNotBlank(jsonStr)) {
            ConfigStoreManager.getInstance().saveConfigItem(mContext,
                    "MtopConfigStore",
                    "TRAFFIC_STATS_STORE.",
                String.valueOf(lastDate), jsonStr);
        }
        // Re-reads the threshold switch so a changed value takes effect after each persist.
        initPersistTrafficThreshold();
    }

    private void recoveryTrafficStatsTask() {
        TBSdkLog.d(TAG, "[recoveryTrafficStatsTask] called");

        // Nothing is recovered when no date was stored.
        int lastDate = parseLastDate();
        if (lastDate >= 0) {
            // update lastDate
            ConfigStoreManager.getInstance().saveConfigItem(mContext,
                    "MtopConfigStore",
                            "TRAFFIC_STATS_STORE.",
                    STORE_ITEM_DATE, String.valueOf(mDate));

            TrafficStatsDO trafficStatsDO = null;
            // Loads the snapshot saved under the stored day; a blank or unparseable value leaves
            // trafficStatsDO null and nothing more happens.
            String trafficStatsDOStr =
                    ConfigStoreManager.getInstance().getConfigItem(mContext,
                            "MtopConfigStore",
                            "TRAFFIC_STATS_STORE.",
                    String.valueOf(lastDate));
            try {
                if (StringUtils.isNotBlank(trafficStatsDOStr)) {
                    trafficStatsDO = JSON.parseObject(trafficStatsDOStr, TrafficStatsDO.class);
                }
            } catch (Exception e) {
                TBSdkLog.e(TAG, "[recoveryTrafficStats] parse trafficStatsDOStr error. ---"
                        + e.toString());
                trafficStatsDO = null;
            }
            if (trafficStatsDO != null) {
                // From another day: the saved totals are uploaded instead of merged. The date item
                // was already overwritten above, so the next startup looks up this run's day
                // rather than the old one.
                if (lastDate != mDate) {
                    uploadTrafficStats(trafficStatsDO);
                } else {  // lastDate==mdate
                    if (trafficStatsDO.bizIdDomainStats != null) {
                        for (Map.Entry<String, Long> traffic : trafficStatsDO.bizIdDomainStats
                                .entrySet()) {
                            // Same day: each saved size is passed to TrafficStatsManager.addAndGet
                            // under its key.
                            TrafficStatsManager.addAndGet(traffic.getKey(), traffic.getValue()
                                    .longValue());
                        }

                    }
                }
            }

        }

    }


    private void uploadTrafficStats(TrafficStatsDO trafficStatsDO) {
        // Upload is skipped when no strategy is set.
        if (this.uploadStats != null) {
            this.uploadStats.upload(trafficStatsDO);
        }
    }

    /**
     * Returns -1 when the date item is missing, blank or not an integer; callers treat a negative
     * value as no stored date, which cannot clash with a real day of year.
     */
    private int parseLastDate() {
        int lastDate = -1;

        String dateStr = ConfigStoreManager.getInstance().getConfigItem(mContext,
                            "MtopConfigStore",
                                    "TRAFFIC_STATS_STORE.",
                STORE_ITEM_DATE);

        if (!StringUtils.isBlank(dateStr)) {
            try {
                lastDate = Integer.parseInt(dateStr);
            } catch (Exception e) {
                TBSdkLog.e(TAG, "[parseLastDate] parse mLastDateStr error ---", e);
            }
        }

        return lastDate;

    }

    /**
     * Returns an empty string for null input and null when serialization fails; the caller's blank
     * check skips saving in both cases.
     */
    private String serializeToJson(TrafficStatsDO trafficStatsDO) {

        if (trafficStatsDO == null) {
            return "";
        }

        String jsonStr = null;
        try {
            jsonStr = JSON.toJSONString(trafficStatsDO);
        } catch (Exception e) {
            TBSdkLog.e(TAG,
                    "[serializeToJson] Serialieze TrafficStatsDO to Json error . ---"
                            + e.toString());
        }

        return jsonStr;
    }

    private void initPersistTrafficThreshold() {
        String thresholdCfg = SwitchConfigUtil.getSwitchConfig("mtopsdk_android_switch", "persistTrafficThreshold", null);
        // A blank or unparseable switch keeps the current threshold.
        if (StringUtils.isBlank(thresholdCfg)) {
            return;
        }
        try {
            PERSIST_TRAFFIC_THRESHOLD = Integer.parseInt(thresholdCfg);
            TBSdkLog.d(TAG, "[initPersistTrafficThreshold]presistCacheThreshold="
                    + PERSIST_TRAFFIC_THRESHOLD);
        } catch (Exception e) {
            TBSdkLog.e(TAG,
                    "[initPersistTrafficThreshold]parse PersistTrafficThreshold switch value error,threshold="
                            + thresholdCfg, e);
        }
    }


    static interface IUploadTrafficStats {
        void upload(TrafficStatsDO trafficStatsDO);
    }

    /**
     * Snapshot written as JSON: the day of year it belongs to and the size for each key.
     */
    static class TrafficStatsDO implements Serializable {
        private static final long serialVersionUID = 826010711592549463L;
        private int               date;

        // bizId$isBackground$host => size
        public Map<String, Long>  bizIdDomainStats = null;

        public TrafficStatsDO() {

        }

        public int getDate() {
            return date;
        }

        public void setDate(int calenderDay) {
            this.date = calenderDay;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("TrafficStatsDO [");
            sb.append(" date=").append(date);
            sb.append(", bizIdDomainStats=").append(bizIdDomainStats);
            sb.append("]");
            return sb.toString();
        }


        /**
         * Upload skips snapshots with a negative date or no entries.
         */
        public boolean isValid() {
            return date >= 0 && bizIdDomainStats != null && !bizIdDomainStats.isEmpty();
        }

    }


}
