package anet.channel.entity;

import anet.channel.Session;

/**
 * Listener for the events of a session.
 */
public interface EventCb {
    void onEvent(Session session, EventType type, Event event);
}
