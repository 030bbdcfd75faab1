package anet.channel.entity;

/**
 * Session events. Each type has its own bit, so listeners subscribe with a mask of several types.
 */
public enum EventType {
    CONNECTED, CONNECT_FAIL, AUTH_SUCC, AUTH_FAIL, DATA_SEND, DATA_RECEIVE, DATA_TIMEOUT, PING_SEND, PIND_RECEIVE;

    public int getMask() {
        return 1 << ordinal();
    }
}
