/*
 * Stand-in for the Alibaba AppMonitor SDK: there is no monitoring server, so registrations, stats
 * and counters are only recorded in the local log (logcat tag "AppMonitor").
 */
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

public class AppMonitor {
    private static final String TAG = "AppMonitor";

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        Log.d(TAG, "register " + module + "/" + monitorPoint + " measures=" + measures + " dimensions=" + dimensions);
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet values, double value) {
            Log.d(TAG, "stat " + module + "/" + monitorPoint + " " + values + " = " + value);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, String arg, double value) {
            Log.d(TAG, "counter " + module + "/" + monitorPoint + " " + arg + " += " + value);
        }
    }
}
