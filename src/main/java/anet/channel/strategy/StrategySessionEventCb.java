/*
 * Singleton session callback that forwards connect and auth events, together with the session's
 * host, IP and port, to the StrategyCenter table for the current network.
 */
package anet.channel.strategy;

import anet.channel.Session;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

/**
 * 策略建链事件反馈<br>
 */

public class StrategySessionEventCb implements EventCb {

    /**
     * Bitwise OR of the masks of the four event types that ConnInfo.onEvent reacts to.
     */
    public static final int eventMask = EventType.CONNECTED.getMask() | EventType.CONNECT_FAIL.getMask() | EventType.AUTH_SUCC.getMask() | EventType.AUTH_FAIL.getMask();

    @Override
    public void onEvent(Session session, EventType event, Event evt) {
        ALog.debug("Receive session event", null, "type", event.toString());
        StrategyCenter.getInstance().getTable().notifyConnEvent(session.getHost(), session.getIp(), session.getPort(), event, evt);
    }

    public static StrategySessionEventCb getInstance() {
        return StaticHolder.instance;
    }

    private StrategySessionEventCb() {

    }

    static class StaticHolder {
        static StrategySessionEventCb instance = new StrategySessionEventCb();
    }
}
