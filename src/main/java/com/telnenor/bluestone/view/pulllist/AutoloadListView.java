/*
 * A ListView that asks a listener for more rows when the user scrolls to the end, with a footer
 * showing progress, an error or the end of the data. onScroll detects the end while some rows are
 * off screen, calls loadMore and sets the loading flag. The caller reports the outcome through a
 * notify method, which posts a message to a Handler so the footer changes on that handler's
 * thread. The loading flag gates further requests: success and failure clear it, while no-more
 * leaves it set. Scroll events are still forwarded to any listener given to setOnScrollListener.
 */
package com.telnenor.bluestone.view.pulllist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.bluestone.R;

import java.lang.ref.WeakReference;

/**
 * 自动加载更多的List<br>
 */
public class AutoloadListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Message codes that dispatchMessage switches on; each notify method sends exactly one of
     * them.
     */
    public static final int WHAT_DATA_LOADED_SUCCESS = 1;
    public static final int WHAT_DATA_LOADED_FAIL = 2;
    public static final int WHAT_DATA_LOADED_NO_MORE = 3;
    private View footerView;
    private TextView footerText;
    private ImageView footerIcon;
    private ProgressBar footerProgress;
    /**
     * True while a load is outstanding, or after no-more data, so onScroll does not call loadMore
     * again.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Holds the outside listener, because the view itself is the scroll listener registered with
     * the superclass.
     */
    private OnScrollListener scrollListener;
    

    public AutoloadListView(Context context) {
        super(context);
        initFooter();
    }

    public AutoloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    private void initFooter() {
        LayoutInflater infalter = (LayoutInflater) super.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = infalter.inflate(R.layout.layout_load_more_footer, this, false);
        footerText = (TextView) footerView.findViewById(R.id.txt_gift_refresh_hint);
        footerIcon = (ImageView) footerView.findViewById(R.id.remind_image);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_refresh_progress);
        // Calls the superclass directly, since the override below only stores the listener and
        // would never register this view.
        super.setOnScrollListener(this);
        // A Handler created with no looper argument is tied to the looper of the thread running
        // this constructor.
        handler = new UiHandler(new WeakReference<AutoloadListView>(this));
        addFooterView(footerView);
    }
    
    private Handler handler;
    
    /**
     * Static, and holding only a weak reference, so queued messages do not keep a discarded list
     * alive; once the list is collected, messages are dropped.
     */
    static class UiHandler extends Handler {
        private WeakReference<AutoloadListView> listRef;

        UiHandler(WeakReference<AutoloadListView> listRef) {
            this.listRef = listRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (listRef.get() != null) {
                listRef.get().dispatchMessage(msg);
            }
        }
    }
    
    private void dispatchMessage(Message msg){
        switch (msg.what) {
        case WHAT_DATA_LOADED_SUCCESS:
            // Success hides the footer; onScroll adds it back when the next load begins.
            removeFooterView(footerView);
            loading = false;
            break;
        case WHAT_DATA_LOADED_FAIL:
            // 获取错误信息，如果错误信息是空，设置默认的文案
            Bundle data = msg.getData();
            String msgStr = null;
            if (data != null) {
                // sendMessage always stores a String under msg, so an empty or missing message
                // falls back to the default error text; notifyDataLoadFailed("") therefore shows
                // remind_error.
                msgStr = (data.get("msg") == null) ? "" : (String) data.get("msg");
            }
            if (TextUtils.isEmpty(msgStr)) {
                footerText.setText(getResources().getString(R.string.remind_error));
            } else {
                footerText.setText(msgStr);
            }
            // Clearing loading lets the next scroll to the end retry, while the footer keeps the
            // error text with its spinner hidden.
            loading = false;
            footerProgress.setVisibility(View.GONE);
            break;
        case WHAT_DATA_LOADED_NO_MORE:
            footerText.setVisibility(View.GONE);
            footerIcon.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);

            // Leaving loading true makes the !loading check in onScroll block every later loadMore
            // call, until a success or failure message clears it.
            loading = true;
            break;
        }
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public void notifyDataLoadSuccess() {
        sendMessage(WHAT_DATA_LOADED_SUCCESS, "");
    }

    /**
     * The string resource is resolved on the calling thread, and only the resulting text travels
     * in the message.
     */
    public void notifyDataLoadFailed(int stringId) {
        sendMessage(WHAT_DATA_LOADED_FAIL, getContext().getResources().getString(stringId));
    }

    public void notifyDataLoadFailed(String errorMsg) {
        sendMessage(WHAT_DATA_LOADED_FAIL, errorMsg);
    }

    public void notifyDataLoadNoMore() {
        sendMessage(WHAT_DATA_LOADED_NO_MORE, "");
    }

    /**
     * Views are changed only when the handler processes the message, so the notify methods can be
     * called from a background thread.
     */
    private void sendMessage(int what, String msg) {
        Message message = Message.obtain();
        message.what = what;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        message.setData(data);
        handler.sendMessage(message);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Overridden so outside code cannot replace this view as the real scroll listener; the
     * listener given here only receives forwarded events.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Loads only when the adapter has rows, the content is taller than the screen, and a
        // listener is set, so a short list that fits entirely never auto-loads.
        if (getAdapter() != null && getAdapter().getCount() != 0 && (hasHiddenItems())
                && loadMoreListener != null) {
            // End-of-list test: first 12, visible 8, total 20 gives 12 + 8 = 20 >= 20, which
            // triggers a load.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount) && !loading) {
                // The footer may have been removed by a previous success, so it is added again
                // before the spinner shows.
                if (getFooterViewsCount() == 0) {
                    addFooterView(footerView);
                }
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(getResources().getString(R.string.app_waterfall_loadmore_loading));
                loading = true;
                loadMoreListener.loadMore();
            }
        }
    }

    /**
     * Compares visible non-footer rows with all non-footer rows. With first 0, last 9 and one
     * footer, 9 - 1 - 0 + 1 = 9 visible; a count of 21 gives 20 rows, and 9 < 20 is true. With
     * last 5 and a count of 6, 5 < 5 is false.
     */
    private boolean hasHiddenItems() {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int footer = getFooterViewsCount();
        return last - footer - first + 1 < getCount() - footer;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The load listener is not restored on reattach, so no loads fire until
        // setOnLoadMoreListener is called again.
        loadMoreListener = null;
        super.onDetachedFromWindow();
    }
}
