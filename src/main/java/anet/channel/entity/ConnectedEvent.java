package anet.channel.entity;

/**
 * Sent with EventType.CONNECTED: how long the connect took, in milliseconds.
 */
public class ConnectedEvent extends Event {
    public long connectTime;

    public ConnectedEvent(long connectTime) {
        this.connectTime = connectTime;
    }
}
