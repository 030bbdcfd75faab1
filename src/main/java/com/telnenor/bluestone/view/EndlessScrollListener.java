package com.telnenor.bluestone.view;

import android.widget.AbsListView;

/**
 * Passes every scroll callback on to an optional listener and asks for more data near the list's
 * end. It starts in the loading state, so nothing loads until setLoadMoreComplete is first called.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        public void onLoadMore();

        public boolean canWeLoadMore();
    }

    // Number of remaining items below the visible ones at which loading more starts.
    private int visibleThreshold = 5;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private OnLoadMoreListener loadMoreListener;
    private AbsListView.OnScrollListener scrollListener;


    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            if (!loading && loadMoreListener.canWeLoadMore()) {
                // Example: 20 items, 8 visible, threshold 5 gives 12 <= first + 5, so loading
                // starts once the first visible index reaches 7.
                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // End has been reached
                    loadMoreListener.onLoadMore();
                    // Later scroll events cannot fire again until setLoadMoreComplete.
                    loading = true;
                }
            }
        }
    }

    // Call this method once a data load has finished, so the next one can start.
    public void setLoadMoreComplete() {
        loading = false;
    }
}
