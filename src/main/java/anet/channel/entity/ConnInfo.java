package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

/**
 * Where a session connects: the requested host and the strategy (ip, port, protocol) chosen for
 * it.
 */
public class ConnInfo {
    private final String host;
    private final IConnStrategy strategy;

    public ConnInfo(String host, IConnStrategy strategy) {
        this.host = host;
        this.strategy = strategy;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return strategy.getHost();
    }

    public int getPort() {
        return strategy.getPort();
    }

    public ConnType getConnType() {
        return strategy.getConnType();
    }
}
