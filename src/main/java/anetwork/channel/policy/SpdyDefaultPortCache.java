package anetwork.channel.policy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The port a plain (non-SSL) spdy session last connected on, by ip.
 */
public class SpdyDefaultPortCache {

    private static final ConcurrentHashMap<String, Integer> ports = new ConcurrentHashMap<String, Integer>();

    public static void setDefaultPort(String ip, int port) {
        if (ip != null && port > 0) {
            ports.put(ip, port);
        }
    }
}
