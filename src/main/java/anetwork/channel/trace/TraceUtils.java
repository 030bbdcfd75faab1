/*
 * Decides from TraceConfig whether a request should be traced or colored, and forwards trace data
 * to a TraceLog class found by reflection at runtime. The class and its two static methods are
 * looked up lazily, once, on the first call to writeTraceLog or getParamsMap. If the lookup fails,
 * writes are dropped and getParamsMap returns null.
 */
package anetwork.channel.trace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public final class TraceUtils {
    private static final String TAG = "ANet.TraceUtils";
    private static final String METHOD_WRITE = "write";
    private static final String METHOD_GET_PARAMS = "getEagleEyeParamsMap";
    private static Method writeMethod = null;
    private static Method getParamsMethod = null;
    /**
     * Cleared after the first lookup whatever its outcome, so a missing class is not searched for
     * again.
     */
    private static boolean isFirst = true;
    private static TraceConfig traceConfig;

    private TraceUtils() {
    }

    static {
        // Cached once; the config's state lives in static fields, so later changes are still seen.
        traceConfig = TraceConfig.getInstance();
    }


    public static boolean isValidTrace(TraceRecord traceRecord) {
        return traceRecord != null && StringUtils.isNotBlank(traceRecord.getUrl());
    }

    /**
     * Needs both the global trace switch and the record's own host match.
     */
    public static boolean isNeedTrace(TraceRecord traceRecord) {
        return traceConfig.isTraceOpen() && traceRecord != null && traceRecord.isMatchHost();
    }

    public static boolean isNeedColor(String host) {
        return traceConfig.isColorOpen() && traceConfig.isMatchColorHost(host);
    }

    public static void trace(TraceRecord traceRecord) {
        // Logged before the validity check, so invalid records still appear in debug output.
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(TAG, "[TraceRecord] ---   " + traceRecord);
        }
        if (isValidTrace(traceRecord)) {
            // Only records with a non-blank URL get here; the six fields go into a fresh map under
            // fixed keys and are written with the "MTOP" subtype.
            Map<String, Object> traceLogMap = new HashMap<String, Object>();
            traceLogMap.put("url", traceRecord.getUrl());
            traceLogMap.put("requestHeaders", traceRecord.getRequestHeaders());
            traceLogMap.put("requestBody", traceRecord.getRequestBody());
            traceLogMap.put("responseCode", traceRecord.getStatusCode());
            traceLogMap.put("responseHeaders", traceRecord.getResponseHeaders());
            traceLogMap.put("responseBody", traceRecord.getResponseBody());

            TraceUtils.writeTraceLog("MTOP", traceLogMap);

        }

    }

    /**
     * Writes a trace log entry through TraceLog, looked up by reflection.
     *
     * @param subType module type, e.g. "MTOP"
     * @param traceLogMap trace values
     */
    public static void writeTraceLog(String subType, Map<String, Object> traceLogMap) {

        if (isFirst && writeMethod == null) {
            getTraceLogMethod();
        }

        if (writeMethod != null) {
            try {
                // Invoked as a static method with a null receiver; failures are logged and not
                // rethrown.
                writeMethod.invoke(null, subType, traceLogMap);

            } catch (Throwable e) {
                TBSdkLog.w(TAG, "invoke write(String,Map<String,Object>) error --" + e.toString());
            }
        }
    }

    public static Map<String, String> getParamsMap() {

        if (isFirst && getParamsMethod == null) {
            getTraceLogMethod();
        }
        if (getParamsMethod != null) {
            try {
                // The result is cast without checks; a failed call falls through to return null.
                return (Map) getParamsMethod.invoke(null, (Object[]) null);

            } catch (Throwable e) {
                TBSdkLog.w(TAG, "invoke getEagleEyeParamsMap() error --" + e.toString());
            }
        }
        return null;
    }

    private static void getTraceLogMethod() {
        ClassLoader loader = TraceUtils.class.getClassLoader();
        try {
            Class traceLogClass = loader.loadClass("com.taobao.tao.log.trace.TraceLog");
            if (traceLogClass != null) {
                writeMethod =
                        traceLogClass.getDeclaredMethod(METHOD_WRITE, String.class, Map.class);
                // If this lookup fails, writeMethod stays set, so writing still works without the
                // parameter map.
                getParamsMethod =
                        traceLogClass.getDeclaredMethod(METHOD_GET_PARAMS, (Class[]) null);

            }
        } catch (ClassNotFoundException e) {
            TBSdkLog.w(TAG,
                    "[getTraceLogMethod]  can't load class [com.taobao.tao.log.trace.TraceLog]");
        } catch (NoSuchMethodException e) {
            TBSdkLog.w(TAG, "[getTraceLogMethod]  can't get method ." + e);
        } catch (Throwable e) {
        }
        isFirst = false;
    }

}
