/*
 * A staggered grid that shows a load-more footer and asks a listener for more items when the user
 * scrolls near the end. Two flags drive it. loading blocks a second request until a result
 * arrives. noMoreData stops requests until resetNoMoreData or notifyLoadSuccess(true) clears it.
 * The public notify and error methods only post a message; UiHandler hands it to dispatchMessage,
 * which changes the footer and flags on the thread whose looper the handler was built on, normally
 * the one that built the view.
 */
package com.telnenor.bluestone.view.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.etsy.android.grid.StaggeredGridView;

import java.lang.ref.WeakReference;

public class AiTaoBaoWaterfallView extends StaggeredGridView implements AbsListView.OnScrollListener {
    private View footerView;
    private TextView footerText;
	private ImageView footerImage;
	private ProgressBar footerProgress;
	
    private OnScrollListener scrollListener;
    private Handler uiHandler;
    private boolean loading;
    private boolean noMoreData;
    private OnRequestMoreListener requestMoreListener;

    public interface OnRequestMoreListener {
        void onRequestMore();
    }

    // message types handled by the ui handler
    private static final class MESSAGETYPE {
        static final int FETCH_ERROR = 3;
        static final int HIDE_FOOTER = 4;
        static final int SHOW_LOADING = 6;
        static final int LOAD_SUCCESS = 7;
        static final int LOAD_SUCCESS_NO_MORE_DATA = 8;
    }

    public AiTaoBaoWaterfallView(Context ctx) {
        this(ctx, null);
    }

    public AiTaoBaoWaterfallView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public AiTaoBaoWaterfallView(Context ctx, AttributeSet attr, int defFlag) {
        super(ctx, attr, defFlag);
        init();
    }

    private void init() {
        uiHandler = new UiHandler(new WeakReference<AiTaoBaoWaterfallView>(this));
        initFooter();
        super.setOnScrollListener(this);
    }

    private void initFooter() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        footerView = inflater.inflate(R.layout.find_load_more_footer_view, this, false);
        footerText = (TextView) footerView.findViewById(R.id.load_more_text);
        footerImage = (ImageView) footerView.findViewById(R.id.load_more_image);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.load_more_progress);
        // Added at once but invisible, so it holds its slot at the end of the grid without showing
        // until a load starts.
        footerView.setVisibility(View.INVISIBLE);
        addFooterView(footerView);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    static class UiHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a discarded view reachable; once the view
         * is collected, messages are dropped.
         */
        private WeakReference<AiTaoBaoWaterfallView> owner;

        public UiHandler(WeakReference<AiTaoBaoWaterfallView> owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message m) {
            if (owner.get() != null) {
                owner.get().dispatchMessage(m);
            }
        }
    }

    /**
     * Stores the listener instead of passing it to the superclass, which keeps this view
     * registered from init so near-end detection keeps working; events are forwarded in the two
     * callbacks below.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        maybeRequestMore(firstVisibleItem, visibleItemCount, totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void maybeRequestMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean shouldRequestMore = !noMoreData && !loading && requestMoreListener != null;
        // Triggers when the last visible position reaches within two of the total: with first 10,
        // visible 6 and total 18, 10 + 6 = 16 >= 16, so more is requested. It is skipped while
        // loading, after noMoreData is set, or with no listener.
        if (shouldRequestMore && (firstVisibleItem + visibleItemCount >= totalItemCount - 2)) {
            requestMore();
        }
    }

    private void requestMore() {
        // loading is set before calling the listener so further scroll events during the request
        // cannot fire a second one.
        loading = true;
        showFooter();
        requestMoreListener.onRequestMore();
    }

    private void showFooter() {
        // Puts the footer back if it is no longer attached, then shows progress and the loading
        // text with the image hidden.
        if (getFooterViewsCount() == 0) {
        	addFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(R.string.label_loading);
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    /**
     * notify list view when more data come, that is to say noMoreData =
     * false.
     */
    public void notifyLoadSuccess() {
        notifyLoadSuccess(true);
    }

    public void notifyLoadSuccess(boolean hasMore) {
        // noMoreData is written here on the caller's thread, before the message is posted, so
        // showLoadSuccessFooter reads the new value: hasMore true hides the footer, false shows
        // the end-of-data image.
        noMoreData = !hasMore;
        Message m = new Message();
        m.what = MESSAGETYPE.LOAD_SUCCESS;
        uiHandler.sendMessage(m);
    }
    
    public void showLoading(){
    	Message m = new Message();
        m.what = MESSAGETYPE.SHOW_LOADING;
        uiHandler.sendMessage(m);
    }
    
    public void notifyLoadNoMoreData(){
    	Message m = new Message();
        m.what = MESSAGETYPE.LOAD_SUCCESS_NO_MORE_DATA;
        uiHandler.sendMessage(m);
    }
    
    public void fetchMoreError(String errMsg) {
        Message m = new Message();
        m.what = MESSAGETYPE.FETCH_ERROR;
        m.obj = errMsg;
        uiHandler.sendMessage(m);
    }

    public void stopLoading() {
        // Clears only the loading flag; the footer is left as it is.
        loading = false;
    }

    public void stopFetchingMoreAndHideFooter() {
        Message m = new Message();
        m.what = MESSAGETYPE.HIDE_FOOTER;
        uiHandler.sendMessage(m);
    }

    private void dispatchMessage(Message m) {
        switch (m.what) {
            case MESSAGETYPE.HIDE_FOOTER:
                hideFooter();
                break;
            case MESSAGETYPE.FETCH_ERROR:
                showFetchError((String) m.obj);
                break;
            case MESSAGETYPE.LOAD_SUCCESS:
                showLoadSuccessFooter();
                break;
            case MESSAGETYPE.LOAD_SUCCESS_NO_MORE_DATA:
                showNoMoreData();
                break;
            case MESSAGETYPE.SHOW_LOADING:
            	showLoadingFooter();
            	break;
            default:
                break;
        }
    }
    private void showLoadingFooter(){
    	showFooter();
    }

    private void hideFooter() {
        // Besides hiding the footer, sets noMoreData so scrolling asks for nothing more until
        // resetNoMoreData or notifyLoadSuccess(true).
        noMoreData = true;
        loading = false;
        footerView.setVisibility(View.GONE);
    }

    private void showFetchError(String errMsg) {
        // An error also blocks further requests until noMoreData is cleared; the message text
        // replaces the progress and image.
        noMoreData = true;
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(errMsg);
    }

    private void showNoMoreData() {
        noMoreData = true;
        loading = false;
        showFooterContent();
    }

    private void showLoadSuccessFooter() {
        loading = false;
        if (!noMoreData) {
            footerView.setVisibility(View.GONE);
        } else {
            if (getFooterViewsCount() == 0) {
                addFooterView(footerView);
            }
            showFooterContent();
        }
    }

    private void showFooterContent(){
        // End-of-data state: the image is shown and both progress and text are hidden.
        footerView.setVisibility(View.VISIBLE);
        footerImage.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public void setOnRequestMoreListener(OnRequestMoreListener l) {
        this.requestMoreListener = l;
    }
}
