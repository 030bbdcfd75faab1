/*
 * Implements the upload strategy for traffic snapshots by committing each host's size as an
 * AppMonitor stat. Keys of the form bizId$isBackground$host are regrouped by bizId and background
 * flag, and the day of year becomes a yyyy-MM-dd string. Each host entry is then committed with
 * date, bizId, isBackground and host dimensions and the size as its value. The monitor point is
 * registered in the constructor of each instance.
 */
package anetwork.channel.traffic;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * Uploads traffic statistics through AppMonitor.
 */
public class UTUploadTrafficStats implements TrafficStatistics.IUploadTrafficStats {
    private static final String TAG = "ANet.UTUploadTrafficStats";

    /**
     * Written with a backslash so that, used as a regular expression, it matches a literal dollar
     * sign.
     */
    private static final String SEPERATOR_DOLLAR = "\\$";
    private static final String MODULE = "NetworkSDK";
    private static final String MONITOR_POINT = "TrafficStats";
    private static final String DIMENSION_DATE = "date";
    private static final String DIMENSION_BIZID = "bizId";
    private static final String DIMENSION_ISBACKGROUND = "isBackground";
    private static final String DIMENSION_HOST = "host";
    private static final String MEASURE_SIZE = "size";

    public UTUploadTrafficStats() {
        registerAppMonitor();
    }

    @Override
    public void upload(TrafficStatistics.TrafficStatsDO trafficStatsDO) {
        TBSdkLog.d(TAG, "[upload] called");

        // Null or invalid snapshots are dropped without any upload.
        if (trafficStatsDO == null || !trafficStatsDO.isValid())
            return;

        String calenderDayStr = parseCalenderDay(trafficStatsDO.getDate());

        for (Map.Entry<String, Map<String, Long>> traffictatsEntry : parseTrafficStats(
                trafficStatsDO).entrySet()) {
            String bizIdAndBG[] =
                    StringUtils.splitString(traffictatsEntry.getKey(), SEPERATOR_DOLLAR);
            // Group keys that do not split into at least two parts are skipped.
            if (bizIdAndBG != null && bizIdAndBG.length >= 2) {
                Map<String, Long> traffictats = traffictatsEntry.getValue();
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("PageName=").append("Page_Net_Traffic");
                    sb.append(", eventId=").append(65126);
                    sb.append(", arg1=").append(calenderDayStr);
                    sb.append(", arg2=").append(bizIdAndBG[0]);
                    sb.append(", arg3=").append(bizIdAndBG[1]);
                    sb.append(", args=").append(traffictats);
                    TBSdkLog.d(TAG, "[upload] " + sb.toString());
                }
                // The try wraps the whole host loop, so one failing commit drops that group's
                // remaining hosts while later groups still upload.
                try {
                    for (Map.Entry<String, Long> traffic : traffictats.entrySet()) {

                        Map<String, String> dimensionValueMap = new HashMap<String, String>();
                        dimensionValueMap.put(DIMENSION_DATE, calenderDayStr);
                        dimensionValueMap.put(DIMENSION_BIZID, bizIdAndBG[0]);
                        dimensionValueMap.put(DIMENSION_ISBACKGROUND, bizIdAndBG[1]);
                        dimensionValueMap.put(DIMENSION_HOST, traffic.getKey());

                        DimensionValueSet dvs = DimensionValueSet.create();
                        dvs.addValues(dimensionValueMap);

                        // One stat per host, with the size converted to a double as the measure
                        // value.
                        AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dvs, traffic.getValue()
                                .doubleValue());

                    }

                } catch (Throwable e) {
                    TBSdkLog.w(TAG, "[upload]upload traffic Stats error." + e.toString());
                }
            }

        }

    }

    private String parseCalenderDay(int calenderDay) {
        String dateStr = null;

        // Only the day of year is taken from the argument, and the year is the current one. For
        // example, day 32 formats as February 1 of the current year.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, calenderDay);
        Date d = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateStr = sdf.format(d);

        return dateStr;
    }


    // parse <bizId$isBG$host=>size> to <bizId$isBG => <host=>size>>
    private Map<String, Map<String, Long>> parseTrafficStats(
            TrafficStatistics.TrafficStatsDO trafficStatsDO) {
        Map<String, Map<String, Long>> outerMap = new HashMap<String, Map<String, Long>>();
        // Assumes bizIdDomainStats is non-null, which upload checks through isValid before
        // calling.
        for (Map.Entry<String, Long> trafficStat : trafficStatsDO.bizIdDomainStats.entrySet()) {

            String[] bizIdBGDomain =
                    StringUtils.splitString(trafficStat.getKey(), SEPERATOR_DOLLAR);
            // Keys with fewer than three parts are skipped; parts beyond the third are ignored.
            if (bizIdBGDomain == null || bizIdBGDomain.length < 3) {
                continue;
            }

            // upload later splits this key on the dollar sign and needs at least two parts.
            String bizIdBgKey =
                    StringUtils.concatStr2LowerCase(bizIdBGDomain[0], bizIdBGDomain[1]);
            Map<String, Long> traffictats = outerMap.get(bizIdBgKey);
            if (traffictats == null) {
                traffictats = new HashMap<String, Long>();
            }
            // Keys differing only in case, such as "A$0$h" and "a$0$h", share a group and host, so
            // their sizes are added together.
            Long size = trafficStat.getValue();
            Long prevSize = traffictats.get(bizIdBGDomain[2]);
            // If either size is null, the current value replaces the earlier one instead of being
            // added to it.
            if (prevSize != null && size != null) {
                size = prevSize + size;
            }
            traffictats.put(bizIdBGDomain[2], size);
            outerMap.put(bizIdBgKey, traffictats);

        }

        return outerMap;

    }

    /**
     * Declares the four dimensions and the size measure; a registration failure is only logged,
     * and later commits still run.
     */
    private void registerAppMonitor() {
        try {
            DimensionSet ds = DimensionSet.create();
            ds.addDimension(DIMENSION_DATE).addDimension(DIMENSION_BIZID).addDimension(DIMENSION_ISBACKGROUND).addDimension(DIMENSION_HOST);

            MeasureSet ms = MeasureSet.create();
            ms.addMeasure(MEASURE_SIZE);

            AppMonitor.register(MODULE, MONITOR_POINT, ms, ds);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[registerAppMonitor] register appmonitor error ---" + e.toString());
        }

    }
}
