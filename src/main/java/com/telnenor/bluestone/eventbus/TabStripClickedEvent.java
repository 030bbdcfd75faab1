/*
 * Event holding the id of a clicked tab in a mutable public field.
 */
package com.telnenor.bluestone.eventbus;

public class TabStripClickedEvent {

    public long tabId;
}
