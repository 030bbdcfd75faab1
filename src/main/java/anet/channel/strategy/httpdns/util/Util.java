package anet.channel.strategy.httpdns.util;

import java.util.regex.Pattern;

/**
 * Checks on host names and addresses before they go to or come from the HTTP DNS server.
 */
public class Util {

    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern HOST = Pattern.compile("^[a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?)+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isValidIp(String ip) {
        return !isEmpty(ip) && IPV4.matcher(ip).matches();
    }

    /**
     * A dotted domain name; an IP address is not a host to resolve.
     */
    public static boolean isValidHost(String host) {
        return !isEmpty(host) && host.length() <= 255 && HOST.matcher(host).matches() && !isValidIp(host);
    }

    /**
     * Hosts that are never asked for: local names.
     */
    public static boolean isIgnoredHost(String host) {
        String lower = host.toLowerCase();
        return lower.equals("localhost") || lower.endsWith(".local") || lower.endsWith(".localhost");
    }
}
