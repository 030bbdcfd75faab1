/*
 * Holds the switches and host lists that decide which requests are traced and which are colored,
 * behind a lazily created singleton. Hosts are lowercased both when added and when looked up, so
 * matching ignores case. Setters return the instance for chaining, and turning a switch off clears
 * its host set.
 */
package anetwork.channel.trace;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class TraceConfig {
    private static final String TAG = "ANet.TraceConfig";
    private volatile static TraceConfig traceConfig = null;

    /**
     * Static, so the values are shared no matter which instance is used.
     */
    private static boolean traceOpen = false;
    private static boolean colorOpen = false;
    private static Set<String> traceHosts = new HashSet<>();
    private static Set<String> colorHosts = new HashSet<>();

    private TraceConfig() {
    }

    public static TraceConfig getInstance() {
        if (traceConfig == null) {
            synchronized (TraceConfig.class) {
                if (traceConfig == null) {
                    traceConfig = new TraceConfig();
                }
            }
        }
        return traceConfig;
    }

    public boolean isTraceOpen() {
        return traceOpen;
    }

    public TraceConfig setTraceOpen(boolean traceOpen) {
        TraceConfig.traceOpen = traceOpen;
        if (!traceOpen) {
            // Hosts added earlier are discarded, so reopening tracing needs setTraceHosts again.
            traceHosts.clear();
        }
        TBSdkLog.d(TAG, "[setTraceOpen] traceOpen=" + traceOpen);
        return this;
    }

    public boolean isColorOpen() {
        return colorOpen;
    }

    public TraceConfig setColorOpen(boolean colorOpen) {
        TraceConfig.colorOpen = colorOpen;
        if (!colorOpen) {
            colorHosts.clear();
        }
        TBSdkLog.d(TAG, "[setColorOpen] colorOpen=" + colorOpen);
        return this;
    }

    /**
     * Returns the live set, so changes made by the caller affect matching directly.
     */
    public Set<String> getTraceHosts() {
        return traceHosts;
    }

    public Set<String> getColorHosts() {
        return colorHosts;
    }

    /**
     * Adds to the existing set and never removes; a null set is ignored and blank entries are
     * skipped. For example {"Host.A", " "} adds only "host.a".
     */
    public TraceConfig setColorHosts(Set<String> coHosts) {

        if (coHosts != null) {
            for (String c : coHosts) {
                if (StringUtils.isNotBlank(c)) {
                    colorHosts.add(c.toLowerCase());
                }
            }
            TBSdkLog.d(TAG, "[setColorHosts] colorHosts=" + coHosts);
        }
        return this;
    }

    public TraceConfig setTraceHosts(Set<String> toHosts) {

        if (toHosts != null) {
            for (String t : toHosts) {
                if (StringUtils.isNotBlank(t)) {
                    traceHosts.add(t.toLowerCase());
                }
            }

            TBSdkLog.d(TAG, "[setTraceHosts] traceHosts=" + toHosts);
        }
        return this;
    }

    /**
     * False for a blank host or an empty set; the color switch is not checked here, and
     * TraceUtils.isNeedColor adds that check.
     */
    public boolean isMatchColorHost(String host) {
        if (!StringUtils.isNotBlank(host) || colorHosts.isEmpty()) {
            return false;
        }
        return colorHosts.contains(host.toLowerCase());
    }

    public boolean isMatchTraceHost(String host) {
        if (!StringUtils.isNotBlank(host) || traceHosts.isEmpty()) {
            return false;
        }
        return traceHosts.contains(host.toLowerCase());
    }

    /**
     * Deprecated; has no effect.
     */
    @Deprecated
    public TraceConfig setDebugId(String debugId) {
        return this;
    }

    /**
     * Deprecated; always returns an empty string.
     */
    @Deprecated
    public String getDebugId() {
        return "";
    }


}
