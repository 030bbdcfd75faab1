package anetwork.channel.statist;

import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the argument map of a network exception event.
 */
public class StatisticsUtil {

    /**
     * The message, the exception's stack trace if any, and the request's url, host and the
     * network it went out on.
     */
    public static Map<String, String> getArgsMap(String msg, Throwable t, RequestConfig config) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorMsg", msg);
        if (t != null) {
            StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            map.put("exception", writer.toString());
        }
        if (config != null) {
            map.put("url", String.valueOf(config.getOrigUrl()));
            map.put("host", config.getHost());
        }
        map.put("netType", String.valueOf(NetworkStatusHelper.getStatus()));
        return map;
    }
}
