/*
 * Immutable event holding a horizontal and a vertical scroll offset, both fixed at construction in
 * public final fields.
 */
package com.telnenor.bluestone.eventbus;

public class AdjustScrollEvent {
    public final int scrollX;
    public final int scrollY;

    public AdjustScrollEvent(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
