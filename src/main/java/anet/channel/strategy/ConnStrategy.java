/*
 * Models one candidate connection endpoint: its host or IP, port and protocol, plus priority,
 * weight, retry limit and timeout, which Factory copies from a DNS origin or fills with fixed
 * defaults. A nested ConnInfo holds the mutable outcome. Session events passed to onEvent move it
 * between ConnStatus values, and resetStatus moves it back. Strategies compare by that outcome,
 * first by status ordinal and then by connect time, so a sorted list puts authenticated and
 * connected endpoints ahead of untried and failed ones.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.Event;
import anet.channel.entity.EventType;
import anet.channel.strategy.httpdns.HttpDnsOrigin;

import java.io.Serializable;

/**
 * 原子化策略模型，包含连接协议，IP、端口等连接信息和状态信息，以及策略属性和进行各种判断的组件方法
 */

class ConnStrategy implements IConnStrategy, Serializable, Comparable {

    /**
     * Holds the IP when built by fromOrigin and the plain host name when built by fromHost.
     */
    public final String host;
    private final ConnInfo info;
    /**
     * Declaration order is the sort order used by ConnInfo.compareWith, with AUTH_SUCC first and
     * UNAVALIBLE last, so reordering the constants changes which endpoints are preferred; the char
     * codes appear in describe.
     */
    public enum ConnStatus {
        AUTH_SUCC('A'),
        CONNECTED('C'),
        NO_TRY('N'),
        UNAVALIBLE('U');

        char code;

        ConnStatus(char code) {
            this.code = code;
        }

        public char getCode() {
            return code;
        }
    }
    public final String protocol;
    public final int port;
    private int priority;
    private int weight;
    private int retryLimit;
    private int timeout;
    public transient boolean active;

    @Override
    public int compareTo(Object another) {
        return compareInfo((ConnStrategy) another);
    }

    private ConnStrategy(String host, int port, String protocol, int priority, int weight, int retryLimit, int timeout) {

        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.priority = priority;
        this.weight = weight;
        this.retryLimit = retryLimit;
        this.timeout = timeout;
        this.info = new ConnInfo();
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public ConnType getConnType() {
        // Maps the lowercase protocol string: for example "spdy-ssl" gives SLIGHTSSL and
        // "spdy-bio" gives ACCS, while any unmatched value, including "http", falls through to
        // HTTP.
        return protocol.equals("spdy") ? ConnType.Common
                : protocol.equals("spdy-ssl") ? ConnType.SLIGHTSSL
                : protocol.equals("spdy-bio") ? ConnType.ACCS
                : protocol.equals("https") ? ConnType.HTTPS
                : ConnType.HTTP;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getStatusName() {
        return info.getStatusName();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    public void onEvent(EventType e, Event evt) {
        info.onEvent(e, evt);
    }

    public boolean isUnavailable() {
        return info.status == ConnStatus.UNAVALIBLE;
    }

    public ConnStatus getStatus() {
        return info.status;
    }

    public void resetStatus() {
        info.resetStatus();
    }

    public int compareInfo(ConnStrategy o) {
        return info.compareWith(o.info);
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * Produces a short form such as {host 443 spdy-bio N} for a fresh fromHost strategy, where the
     * last char is the status code.
     */
    public String describe() {
        final StringBuilder sb = new StringBuilder(32);

        sb.append('{').append(host).append(' ').append(this.port).append(' ')
                .append(this.protocol).append(' ').append(info.status.getCode()).append('}');
        return sb.toString();
    }

    /**
     * Outcome of connecting to the endpoint; it is not transient, so status and connect time are
     * serialized along with the strategy.
     */
    static class ConnInfo implements Serializable, Comparable {
        public ConnStatus status = ConnStatus.NO_TRY;
        /**
         * Starts at Integer.MAX_VALUE so that, within one status, an entry that never reported a
         * connect time sorts after those that did.
         */
        public long connectTime = Integer.MAX_VALUE;
        public long lastCheckTime = Integer.MAX_VALUE;

        @Override
        public int compareTo(Object another) {
            return compareWith((ConnInfo) another);
        }

        public String getStatusName() {
            // Feeds the ret field of connection reports: success for AUTH_SUCC or CONNECTED, fail
            // for UNAVALIBLE and null for NO_TRY.
            if (status == ConnStatus.AUTH_SUCC || status == ConnStatus.CONNECTED) {
                return "success";
            } else if (status == ConnStatus.UNAVALIBLE) {
                return "fail";
            } else {
                return null;
            }
        }

        /**
         * Only a failed status returns to NO_TRY, so the endpoint can be tried again; successful
         * states are left as they are.
         */
        public void resetStatus() {
            if (status == ConnStatus.UNAVALIBLE) {
                status = ConnStatus.NO_TRY;
            }
        }

        /**
         * Status follows the last relevant event, so a later CONNECT_FAIL or AUTH_FAIL overrides
         * an earlier success. connectTime changes only when the event is a ConnectedEvent, and
         * other event types change nothing.
         */
        public void onEvent(EventType e, Event evt) {
            switch (e) {
                case CONNECTED:
                    status = ConnStatus.CONNECTED;
                    if (evt instanceof ConnectedEvent) {
                        ConnectedEvent ce = (ConnectedEvent) evt;
                        connectTime = ce.connectTime;
                    }
                    break;
                case CONNECT_FAIL:
                case AUTH_FAIL:
                    status = ConnStatus.UNAVALIBLE;
                    break;
                case AUTH_SUCC:
                    status = ConnStatus.AUTH_SUCC;
                    break;
                default:
                    break;
            }
        }

        public int compareWith(ConnInfo b) {
            if (status == b.status) {
                // A negative result means this one is preferred: two CONNECTED entries with
                // connect times 120 and 300 give -180, so the faster one sorts earlier. Different
                // statuses compare by ordinal, so AUTH_SUCC (0) against UNAVALIBLE (3) gives -3.
                return (int) (connectTime - b.connectTime);
            } else {
                return status.ordinal() - b.status.ordinal();
            }
        }

    }

    static class Factory {

        static ConnStrategy fromOrigin(HttpDnsOrigin origin) {
            // Lowercases the protocol so getConnType can match it; for example "HTTPS" becomes
            // "https".
            return new ConnStrategy(origin.getIp(), origin.getPort(), origin.getProtocol().toLowerCase(), origin.getPriority(), origin.getWeight(), origin.getRetryLimit(), origin.getTimeout());
        }

        static ConnStrategy fromHost(String host) {
            // Fallback for a bare host: port 443, spdy-bio (ACCS), priority and weight 0, one
            // retry and a timeout of 45000.
            return new ConnStrategy(host, 443, "spdy-bio", 0, 0, 1, 45000);
        }
    }

}
