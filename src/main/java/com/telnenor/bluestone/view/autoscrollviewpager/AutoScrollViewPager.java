/*
 * startAutoScroll posts scrollTask on the main-thread handler after interval ms. Each run advances
 * one page and reposts itself while autoScroll is set, so the chain keeps going until
 * stopAutoScroll or detachment removes it. The autoScroll and pausedByTouch flags carry state
 * between the touch handler, the attach and detach callbacks and the task.
 */
package com.telnenor.bluestone.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval ms between startAutoScroll and
 * stopAutoScroll. In slide border mode SLIDE_BORDER_MODE_CYCLE the last page is followed by the
 * first; otherwise scrolling stops at the last page. With stopScrollWhenTouch, a touch pauses the
 * scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (autoScroll) {
                // interval is read again at each post, so a setInterval call takes effect from the
                // next step.
                handler.postDelayed(this, interval);
            }
        }
    };
    private long interval = 3000;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll;
    private boolean pausedByTouch;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending task first stops repeated calls from stacking several chains, each
        // of which would advance a page.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nowhere to move, but the chain keeps running and tries
        // again on the next tick.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (slideBorderMode != SLIDE_BORDER_MODE_CYCLE) {
                return;
            }
            // The jump from the last page back to the first is not animated; forward steps are.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only a touch that interrupts running scrolling sets pausedByTouch, so lifting the
            // finger never restarts scrolling that the caller had stopped.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the callbacks are removed and autoScroll stays set, so onAttachedToWindow restarts
        // the chain when the view is attached again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
