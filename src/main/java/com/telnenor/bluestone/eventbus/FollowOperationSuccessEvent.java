/*
 * Immutable event holding the id of the object a follow operation succeeded on, together with the
 * resulting followed flag.
 */
package com.telnenor.bluestone.eventbus;

public class FollowOperationSuccessEvent {
    public final long objectId;
    public final boolean followed;

    public FollowOperationSuccessEvent(long objectId, boolean followed) {
        this.objectId = objectId;
        this.followed = followed;
    }
}
