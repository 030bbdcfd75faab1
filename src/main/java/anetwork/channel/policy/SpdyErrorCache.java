package anetwork.channel.policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spdy error codes each host has had since it last degraded, reported with the degrade.
 */
public class SpdyErrorCache {

    private static final Map<String, List<Integer>> errors = new HashMap<String, List<Integer>>();

    public static synchronized void setError(String host, int errorCode) {
        if (host == null) {
            return;
        }
        List<Integer> list = errors.get(host);
        if (list == null) {
            list = new ArrayList<Integer>();
            errors.put(host, list);
        }
        list.add(errorCode);
    }

    /**
     * A copy of the host's errors, oldest first; empty when there are none.
     */
    public static synchronized List<Integer> getErrorList(String host) {
        List<Integer> list = errors.get(host);
        return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
    }

    public static synchronized void clearError(String host) {
        errors.remove(host);
    }
}
