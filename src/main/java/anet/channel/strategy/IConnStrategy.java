package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * One way to connect to a host: address, port, protocol and the limits that go with it.
 */
public interface IConnStrategy {
    String getHost();

    int getPort();

    ConnType getConnType();

    int getPriority();

    int getWeight();

    int getRetryLimit();

    int getTimeout();
}
