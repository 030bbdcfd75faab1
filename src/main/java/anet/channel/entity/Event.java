package anet.channel.entity;

/**
 * Extra data that goes with a session event; subclasses carry the data of one event type.
 */
public class Event {
}
