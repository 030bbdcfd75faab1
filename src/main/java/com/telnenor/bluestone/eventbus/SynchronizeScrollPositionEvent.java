/*
 * Immutable event holding a scroll position as x and y offsets, fixed at construction in public
 * final fields.
 */
package com.telnenor.bluestone.eventbus;

public class SynchronizeScrollPositionEvent {
    public final int scrollX;
    public final int scrollY;

    public SynchronizeScrollPositionEvent(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
