package anet.channel.strategy.httpdns;

import java.io.Serializable;

/**
 * One address the HTTP DNS answer gives for a host: ip, port, protocol, connect and read timeouts,
 * retry count and heartbeat interval.
 */
public class HttpDnsOrigin implements Serializable {
    private final String ip;
    private final int port;
    private final String protocol;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retry;
    private final int heartbeat;

    public HttpDnsOrigin(String ip, int port, String protocol, int connectTimeout, int readTimeout, int retry, int heartbeat) {
        this.ip = ip;
        this.port = port;
        this.protocol = protocol;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retry = retry;
        this.heartbeat = heartbeat;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * The answer carries no priority; origins keep the order the server gave.
     */
    public int getPriority() {
        return 0;
    }

    /**
     * The answer carries no weight; all origins weigh the same.
     */
    public int getWeight() {
        return 0;
    }

    public int getRetryLimit() {
        return retry;
    }

    /**
     * Connect timeout in milliseconds.
     */
    public int getTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        return "{" + ip + ":" + port + " " + protocol + " cto=" + connectTimeout + " rto=" + readTimeout + " retry=" + retry + " hb=" + heartbeat + "}";
    }
}
