/*
 * Adds paging to a plain ListView or a StickyListHeadersListView. It installs itself as the list's
 * scroll listener and keeps one footer row that shows a spinner, a message or an end icon. When
 * the user scrolls near the bottom, it asks an OnLoadMoreListener for the next page. A loading
 * flag blocks further requests until the caller reports the outcome through onLoadSuccess,
 * onLoadDoneShowFooter, onLoadFail, onLoadEmpty or onNoMore, and each of these clears the flag.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.bluestone.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EndlessScrollPageWrapper implements AbsListView.OnScrollListener {

    /**
     * Supplied by the code that owns the data: hasMore gates each request and onLoadMore starts
     * fetching the next page.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();

        public boolean hasMore();
    }

    // Number of remaining items below the visible ones at which loading more starts.
    private int visibleThreshold = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = false;

    private OnLoadMoreListener loadMoreListener;
    /**
     * Receives every scroll event forwarded by this wrapper, because the list's own listener slot
     * is taken by this object.
     */
    private AbsListView.OnScrollListener scrollListener;
    private Context context;
    /**
     * Only one of the two list fields is set, depending on the constructor, so every list call
     * checks both for null.
     */
    private StickyListHeadersListView stickyListView;
    private ListView listView;
    private View footerView;
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView endIcon;
    /**
     * Footer message text as first inflated, kept so a new load can restore it after onLoadFail or
     * onLoadEmpty replaced it.
     */
    private CharSequence loadingText;

    /**
     * The list starts with the loading footer attached; inflateFooter must run before addFooter
     * because footerView is null until then.
     */
    public EndlessScrollPageWrapper(Context context, ListView listView, int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.context = context;
        this.listView = listView;
        listView.setOnScrollListener(this);
        inflateFooter(context);
        addFooter();
    }

    public EndlessScrollPageWrapper(Context context, StickyListHeadersListView listView, int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.context = context;
        this.stickyListView = listView;
        listView.setOnScrollListener(this);
        inflateFooter(context);
        addFooter();
    }

    /**
     * A threshold of 0 requests the next page only once the last row is on screen.
     */
    public EndlessScrollPageWrapper(Context context, ListView listView) {
        this(context, listView, 0);
    }

    public EndlessScrollPageWrapper(Context context, StickyListHeadersListView listView) {
        this(context, listView, 0);
    }

    private void inflateFooter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so the footer is only added to the list later, through
        // addFooterView.
        footerView = inflater.inflate(R.layout.pull_refresh_footview, this.listView, false);
        messageView = (TextView) footerView.findViewById(R.id.foot_text);
        loadingText = messageView.getText();
        endIcon = (ImageView) footerView.findViewById(R.id.end_icon);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progress);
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

        // No page is requested while the adapter is missing or has no rows.
        if (loadMoreListener != null && !isEmpty()) {
            if (!loading && loadMoreListener.hasMore()) {
                // Fires when the rows past the visible window fall within visibleThreshold.
                // Example: 20 rows, 8 visible and threshold 0 give 12 <= firstVisibleItem, so it
                // fires when row 20 shows; with threshold 5 it already fires at firstVisibleItem
                // 7.
                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // Re-attaches the footer if onLoadSuccess removed it, and resets the text and
                    // spinner left by an earlier fail or empty state.
                    addFooter();
                    messageView.setText(loadingText);
                    progressBar.setVisibility(View.VISIBLE);
                    // End has been reached
                    loadMoreListener.onLoadMore();
                    // onScroll runs many times per gesture, so this stops the same page being
                    // requested again until a completion callback clears the flag.
                    loading = true;
                }
            }
        }
    }

    /**
     * True when the wrapped list has no adapter or an adapter with zero rows.
     */
    private boolean isEmpty() {
        return (listView != null && (listView.getAdapter() == null || listView.getAdapter().getCount() == 0))
                || (stickyListView != null && (stickyListView.getAdapter() == null || stickyListView.getAdapter().getCount() == 0));
    }

    /**
     * 数据加载成功
     */
    public void onLoadSuccess() {
        // The footer is detached while more pages may follow; the next trigger in onScroll adds it
        // back.
        removeFooter();
        loading = false;
    }

    /**
     * Keeps the footer attached and switches it to the end icon.
     */
    public void onLoadDoneShowFooter() {
        showEndState();
        loading = false;
    }

    /**
     * 加载失败(有错误)
     *
     * @param messageRes string resource of the message to show
     */
    public void onLoadFail(int messageRes) {
        // The footer stays attached with the message in place of the spinner; clearing loading
        // lets the next scroll near the bottom try again.
        messageView.setText(context.getResources().getString(messageRes));
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    public void onLoadEmpty() {
        messageView.setText(context.getResources().getString(R.string.is_empty));
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * 加载完成
     */
    public void onNoMore() {
        // onScroll stops requesting pages only while hasMore returns false, not because of this
        // call.
        messageView.setVisibility(View.GONE);
        endIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    private void removeFooter() {
        // This class only adds its footer when the list has no footers, and only removes when one
        // is attached.
        if (listView != null && listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
        }

        if (stickyListView != null && stickyListView.getFooterViewsCount() != 0) {
            stickyListView.removeFooterView(footerView);
        }
    }

    private void showEndState() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        endIcon.setVisibility(View.VISIBLE);
    }

    private void addFooter() {
        if (listView != null && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        if (stickyListView != null && stickyListView.getFooterViewsCount() == 0) {
            stickyListView.addFooterView(footerView);
        }
    }
}
