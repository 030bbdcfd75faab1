/*
 * Measures how long each feed item stays at the top of a list by pairing begin and end events
 * named FeedStayDuration. It listens to scroll callbacks. While the user drags, each change of top
 * item ends the old stay and begins a new one. During a fling, the running stay ends at the first
 * position change, and when the fling settles a stay begins on the item then on top. The top item
 * is found through a position tag on each row view, so row views must carry the
 * R.string.tag_feed_position tag and adapter items must be Feed objects; reset starts tracking and
 * stopTracking closes the open stay.
 */
package com.telnenor.bluestone.track;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.utils.AliLog;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class FeedFlowTracker implements OnScrollListener {

    private BaseAdapter adapter;
    /**
     * Holds the previous scroll state; onScrollStateChanged compares against it before overwriting
     * it.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * A value of -1 together with a null stayProps means no stay is open.
     */
    private int stayPosition;
    private Properties stayProps;
    /**
     * Set on entering a fling so that checkFlingEnd ends the stay only once per fling.
     */
    private boolean flingPending = false;

    public FeedFlowTracker(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Drops the remembered stay without sending an end event, then begins a stay on whatever item
     * is on top now.
     */
    public void reset(AbsListView list) {
        scrollState = OnScrollListener.SCROLL_STATE_IDLE;
        stayPosition = -1;
        stayProps = null;
        int position = getVisibleItemPosition(list);
        beginStay(position);
    }

    public void stopTracking() {
        endStay();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AliLog.LogD("FeedFlowTracker", "onScrollStateChanged : " + scrollStateName(scrollState));

        if (isSameState(scrollState, OnScrollListener.SCROLL_STATE_FLING)) {
            flingPending = true;
        }
        // This runs before this.scrollState is updated, so it is true only when the previous state
        // was a fling and the new state is 0, the value of SCROLL_STATE_IDLE, meaning the list has
        // just come to rest.
        if (isStateAndPosition(scrollState, OnScrollListener.SCROLL_STATE_FLING, 0)) {
            int position = getVisibleItemPosition(view);
            beginStay(position);
        }

        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        AliLog.LogD("FeedFlowTracker", "onScroll, fv:" + firstVisibleItem + ", vc:"
                + visibleItemCount + ",tc:" + totalItemCount);

        // Callbacks that arrive while idle are ignored.
        if (isInScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
            onPositionChanged(view);
        } else if (isInScrollState(OnScrollListener.SCROLL_STATE_FLING)) {
            checkFlingEnd(view);
        }
    }

    private void checkFlingEnd(AbsListView view) {
        if (flingPending) {
            int position = getVisibleItemPosition(view);
            // Once flingPending is cleared, later callbacks in the same fling do nothing until the
            // idle transition begins a new stay.
            if (stayPosition != position) {
                flingPending = false;
                endStay();
            }
        }
    }

    private void onPositionChanged(AbsListView view) {

        int position = getVisibleItemPosition(view);

        if (stayPosition != position) {
            endStay();
            beginStay(position);
        }
    }

    /**
     * Rows are recycled, so child index i does not match the adapter position; the loop looks for
     * the child whose tag equals the first visible position. It returns -1 if the view is null or
     * no child carries that tag.
     */
    private int getVisibleItemPosition(AbsListView view) {
        View visbleItem;

        if (view == null) {
            return -1;
        }
        final int firstItemPosition = view.getFirstVisiblePosition();
        /**
         * 由于AbsListView还会动态的管理其子View数量。所以需要进行一些转换
         */
        for (int i = 0; i < view.getChildCount(); i++) {
            visbleItem = view.getChildAt(i);
            Object tag = visbleItem.getTag(R.string.tag_feed_position);
            int tagPosition = -1;
            if (tag != null) {
                tagPosition = ((Integer) tag).intValue();
            }

            if (tagPosition == firstItemPosition) {
                int position = adjustForPartialTop(view, i, firstItemPosition);
                return position;
            }
        }
        return -1;
    }

    /**
     * If the top row is more hidden than shown, the next row counts as on top. E.g. top -120 and
     * bottom 80: 120 > 80, so position + 1; top -30 and bottom 170 keeps position. The last child
     * is returned as is, since no row is shown after it.
     */
    private int adjustForPartialTop(AbsListView view, int index, int position) {
        View item = view.getChildAt(index);

        /* 如果该位置是最后一个位置 */
        if (index + 1 >= view.getChildCount()) {
            return position;
        }
        AliLog.LogD("check", "ft:" + item.getTop() + ", fB:" + item.getBottom());
        if (item.getTop() >= 0) {
            return position;
        } else {
            if (Math.abs(item.getTop()) > item.getBottom()) {
                position++;
                return position;
            } else {
                return position;
            }
        }
    }

    private boolean isInScrollState(int scrollState) {
        return this.scrollState == scrollState;
    }

    private boolean isStateAndPosition(int currentPosition, int target, int position) {
        return this.scrollState == target && currentPosition == position;
    }

    private void beginStay(int position) {
        /*防止异常*/
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        /*假如记录已经存在，直接返回*/
        if (stayPosition == position && stayProps != null) {
            return;
        }

        stayPosition = position;
        Feed feed = (Feed) adapter.getItem(stayPosition);
        stayProps = new Properties();
        stayProps.setProperty("objId", String.valueOf(feed.getObjId()));
        stayProps.setProperty("objType", String.valueOf(feed.getObjType()));

        TBS.Ext.commitEventBegin("FeedStayDuration", stayProps);
    }

    /**
     * Sends the end event with the same Properties object used at begin. It does nothing when no
     * stay is open, so calling it twice sends only one end event.
     */
    private void endStay() {
        if (stayProps != null) {
            TBS.Ext.commitEventEnd("FeedStayDuration", stayProps);
            stayProps = null;
            stayPosition = -1;
        }
    }

    private String scrollStateName(int state) {
        String stateName = "";
        switch (state) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                stateName = "SCROLL_STATE_IDLE";
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                stateName = "SCROLL_STATE_TOUCH_SCROLL";
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                stateName = "SCROLL_STATE_FLING";
            default:
                break;
        }
        return stateName;
    }

    private boolean isSameState(int state1, int state2) {
        return state1 == state2;
    }
}
