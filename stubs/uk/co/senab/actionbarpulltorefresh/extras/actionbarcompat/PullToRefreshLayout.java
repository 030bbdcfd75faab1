/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (actionbarcompat extra): a FrameLayout
 * with a thin progress bar across its top, shown while refreshing. A pullable view (which may sit
 * inside or beside this layout) starts a refresh when, already scrolled to its top, it is dragged
 * down by more than a sixth of its height (at least 48dp): the layout then shows the bar and calls
 * the OnRefreshListener's onRefreshStarted(view). setRefreshComplete() hides the bar again.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private final ProgressBar headerProgress;
    private OnRefreshListener refreshListener;
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        headerProgress.setIndeterminate(true);
        headerProgress.setVisibility(GONE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(headerProgress, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void addPullableView(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            private float downY = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    // Tracking starts at the first event seen while the view is at its top (a
                    // clickable child may take the down event).
                    if (action == MotionEvent.ACTION_DOWN || Float.isNaN(downY) || v.canScrollVertically(-1)) {
                        downY = v.canScrollVertically(-1) ? Float.NaN : event.getY();
                    } else if (!refreshing && event.getY() - downY > Math.max(v.getHeight() / 6f,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()))) {
                        downY = Float.NaN;
                        setRefreshing(true);
                        if (refreshListener != null) refreshListener.onRefreshStarted(v);
                    }
                } else {
                    downY = Float.NaN;
                }
                return false;
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        headerProgress.bringToFront();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
