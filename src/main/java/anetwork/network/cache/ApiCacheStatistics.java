/*
 * Accumulates API cache read and write counters for one day of the year in a static
 * ApiCacheStatisticsDO and persists them in the MtopConfigStore SharedPreferences under keys
 * prefixed APICACHE_STATS_STORE. It hands the counters to an IUploadStatistics when the day
 * changes. Each record call first uploads and resets if the day of year differs from statsDay,
 * then adds the item. It then saves whenever reads plus writes reach a multiple of
 * persistCacheThreshold, and rereads that threshold from switch config. Public methods are
 * synchronized on the class, so counter updates and saves do not interleave.
 */
package anetwork.network.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.SwitchConfigUtil;
import mtopsdk.common.util.TBSdkLog;

/**
 * API接口缓存统计工具类<br>
 */
public class ApiCacheStatistics {

    private static final String                     TAG                          = "mtopsdk.ApiCacheStatistics";

    /**
     * The single counter set for the current period; it stays null until init2 loads it, and while
     * it is null both record methods drop every item.
     */
    private static ApiCacheStatisticsDO             statisticsDO                 = null;

    private static SharedPreferences                preferences                  = null;

    private static SharedPreferences.Editor         preferencesEditor            = null;

    /**
     * Holds a Calendar.DAY_OF_YEAR value, 1 to 366; only this number is compared, so the year is
     * not part of the period.
     */
    private static int                              statsDay                     = 0;

    /**
     * default is 20
     */
    private static int                              persistCacheThreshold        = 20;

    /**
     * Also serves as the one-time guard for init2: once it is set, later init2 calls return early.
     */
    private static IUploadStatistics                uploadStatistics             = null;

    /**
     * APICACHE统计参数保存在SharedPreferences中的key前缀
     */
    private static final String                     APICACHE_KEY_PREFIX          = "APICACHE_STATS_STORE.";


    /**
     * 初始化ApiCacheStatistics
     */
    public static synchronized void init2(Context context,
                                         IUploadStatistics iUpload) {
        if (context == null || iUpload == null) {
            TBSdkLog.e(TAG,
                    "[init] parameters in init(Context context,IUploadStatistics uploadStatistics) are invalid ");
            return;
        }
        if (uploadStatistics != null) {
            return;
        }
        // Set before preferences are fetched, so if getSharedPreferences returns null, init2 is
        // not retried and statisticsDO stays null.
        uploadStatistics = iUpload;

        preferences = context.getSharedPreferences("MtopConfigStore",
                Context.MODE_PRIVATE);
        if (preferences == null) {
            TBSdkLog.e(TAG, "[init]mSharedPreferences is null");
        } else {
            preferencesEditor = preferences.edit();
            // Counters saved by an earlier run of the process are restored here, so a day's totals
            // survive restarts.
            loadStatistics(preferences);
            updateThreshold();
            TBSdkLog.d(TAG, "ApiCacheStatistics init succeed");
        }

    }

    /**
     * 计数统计，缓存命中更新相关统计数据
     */
    public static synchronized void recordRead(CacheStat item) {
        if (item == null || !item.isReadStat) {
            // invalid CacheStatItem
            return;
        }
        if (statisticsDO == null) {
            return;
        }
        // The day check comes before counting, so an item recorded just after the day changes is
        // counted in the new period, after the old totals were uploaded.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != statsDay) {
            uploadAndReset();
        }
        // For example, a hit read that took 5 ms adds 1 to a, 1 to b and 5 to d; c grows only for
        // reads flagged network.
        statisticsDO.a += 1;
        if (item.hit) {
            statisticsDO.b += 1;
        }
        if (item.network) {
            statisticsDO.c += 1;
        }
        statisticsDO.d += item.readTimeCost;
        // Saving is keyed to the combined read and write count: with threshold 20, a save happens
        // when a + e reaches 20, 40, 60 and so on, whichever method takes that step.
        if (uploadStatistics != null
                && (statisticsDO.a + statisticsDO.e) % persistCacheThreshold == 0) {
            TBSdkLog.d(TAG, statisticsDO.toString());
            saveStatistics(preferencesEditor);
            // The threshold is refreshed after each save, so a new switch value takes effect from
            // the next save on.
            updateThreshold();

        }

    }

    /**
     * 计数统计，写入缓存相关统计数据
     */
    public static synchronized void recordWrite(CacheStat item) {
        if (item == null || !item.isWriteStat) {
            // invalid CacheStatItem
            return;
        }
        if (statisticsDO == null) {
            return;
        }
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != statsDay) {
            uploadAndReset();
        }
        // A write adds 1 to e, its byte size to g and its time to f; e counts toward the same save
        // step as reads.
        statisticsDO.e += 1;
        statisticsDO.g += item.writeSize;
        statisticsDO.f += item.writeTimeCost;
        if ((statisticsDO.a + statisticsDO.e) % persistCacheThreshold == 0) {
            TBSdkLog.d(TAG, statisticsDO.toString());
            saveStatistics(preferencesEditor);
            updateThreshold();
        }

    }

    /**
     * 将当前统计信息持久化存储到SharedPreference中
     */
    private static synchronized void saveStatistics(
            SharedPreferences.Editor editor) {
        // Returns without writing when there is no editor, which is the case when init2 got no
        // SharedPreferences. Otherwise it stages the day and all seven counters, then applies them
        // in one batch.
        if (editor == null) {
            return;
        }
        if (statisticsDO == null) {
            TBSdkLog.e(TAG, "apiCacheStatisticsDO is null");
            return;
        }
        saveInt("STATISTICS_STORE_DATE", statsDay);
        saveLong("REQUEST_COUNT", statisticsDO.a);
        saveLong("HIT_COUNT", statisticsDO.b);
        saveLong("NETWORK_COUNT", statisticsDO.c);
        saveLong("READCACHE_TOTAL_TIMECOST", statisticsDO.d);
        saveLong("WRITECACHE_COUNT", statisticsDO.e);
        saveLong("WRIETCACHE_TOTAL_TIMECOST", statisticsDO.f);
        saveLong("WRITECACHE_TOTAL_SIZE", statisticsDO.g);
        commitEditor(editor);
    }

    /**
     * 重置缓存相关统计数据
     */
    private static void resetStatistics() {
        if (statisticsDO == null) {
            statisticsDO = new ApiCacheStatisticsDO();
        }
        statisticsDO.a = 0;
        statisticsDO.b = 0;
        statisticsDO.c = 0;
        statisticsDO.d = 0;
        statisticsDO.e = 0;
        statisticsDO.f = 0;
        statisticsDO.g = 0;
        statsDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    }

    /**
     * 缓存相关数据load
     */
    private static void loadStatistics(SharedPreferences sp) {
        // Missing keys give zero counters and today's day, so a first run starts a fresh period
        // today without an upload.
        if (sp == null) {
            return;
        }
        statsDay = getInt("STATISTICS_STORE_DATE",
                Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        if (statisticsDO == null) {
            statisticsDO = new ApiCacheStatisticsDO();
        }
        statisticsDO.a = getLong("REQUEST_COUNT", 0);
        statisticsDO.b = getLong("HIT_COUNT", 0);
        statisticsDO.c = getLong("NETWORK_COUNT", 0);
        statisticsDO.d = getLong("READCACHE_TOTAL_TIMECOST", 0);
        statisticsDO.e = getLong("WRITECACHE_COUNT", 0);
        statisticsDO.f = getLong("WRIETCACHE_TOTAL_TIMECOST", 0);
        statisticsDO.g = getLong("WRITECACHE_TOTAL_SIZE", 0);

    }

    /**
     * 缓存相关数据Upload
     */
    private static synchronized void uploadAndReset() {

        // The old period's totals are uploaded before the reset. Saving right after the reset
        // overwrites the stored totals, so a restart cannot reload and upload them again.
        if (uploadStatistics != null && statisticsDO != null) {
            uploadStatistics.upload(statisticsDO);
        }
        resetStatistics();
        saveStatistics(preferencesEditor);
    }


    private static void updateThreshold() {
        // Reads the persistCacheThreshold switch. A blank value keeps the current threshold, zero
        // is skipped because the threshold is used as a modulus, and a value that fails to parse
        // is logged and ignored.
        String persistCacheThresholdStr = SwitchConfigUtil.getSwitchConfig("mtopsdk_android_switch",
                "persistCacheThreshold", null);
        if (!StringUtils.isBlank(persistCacheThresholdStr)) {
            try {
                int threshold = Integer
                        .parseInt(persistCacheThresholdStr);
                if (threshold != 0) {
                    persistCacheThreshold = threshold;
                }
                TBSdkLog.d(TAG,
                        "init persistCacheThreshold switch succeed,presistCacheThreshold="
                                + persistCacheThreshold);
            } catch (Exception e) {
                TBSdkLog.e(TAG,
                        "parse persistCacheThreshold switch value error,persistCacheThreshold="
                                + persistCacheThresholdStr, e);
            }
        }
    }

    private static void saveLong(String key, long value) {
        key = APICACHE_KEY_PREFIX + key;
        try {
            preferencesEditor.putLong(key, value);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[saveLong] saveLong error. ---key=" + key + ",value=" + value);
        }
    }

    private static void saveInt(String key, int value) {
        key = APICACHE_KEY_PREFIX + key;
        try {
            preferencesEditor.putInt(key, value);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[saveInt] saveInt error. ---key=" + key + ",value=" + value);
        }
    }

    /**
     * apply writes to disk asynchronously and exists from API level 9; older releases fall back to
     * the synchronous commit.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Returns 0, not defValue, when the read throws, for example a ClassCastException when the key
     * holds a value of another type.
     */
    private static long getLong(String key, long defValue) {
        long ret = 0;

        key = APICACHE_KEY_PREFIX + key;
        try {
            ret = preferences.getLong(key, defValue);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[getLong] getLong error. ---key=" + key + ","
                    + "defValue=" + defValue);
        }
        return ret;
    }

    private static int getInt(String key, int defValue) {
        int ret = 0;
        key = APICACHE_KEY_PREFIX + key;
        try {
            ret = preferences.getInt(key, defValue);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[getInt] getInt error. ---key=" + key + ","
                    + "defValue=" + defValue);
        }
        return ret;
    }
}
