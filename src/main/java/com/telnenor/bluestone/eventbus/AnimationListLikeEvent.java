/*
 * Event holding a Rect of bounds; it stores the same Rect object the caller passed, not a copy.
 */
package com.telnenor.bluestone.eventbus;

import android.graphics.Rect;

public class AnimationListLikeEvent {
    public final Rect bounds;

    public AnimationListLikeEvent(Rect bounds) {
        this.bounds = bounds;
    }
}
