/*
 * Base for fragments that show their content under a loading view with pull-to-refresh.
 * onCreateView inflates a shared frame holding the pull-to-refresh layout and the loading view,
 * gets the subclass's content from onCreateContentView, and inserts it beneath them. An
 * initialized flag survives recreation through the saved state under initSuccess. The helper
 * methods use the loading view and pull-to-refresh layout, which exist only after onCreateView has
 * run. Before that, getLoadingView returns a MockLoadingView that does nothing.
 */
package com.telnenor.bluestone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.view.LoadingView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class LoadingFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private int actionBarHeight;
    private LoadingView loadingView;
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("initSuccess", false);
        }
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height, which applyTopPadding later applies as top
        // padding.
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
    }

    /**
     * Declared final so every subclass gets the same wrapper. The loading and pull-to-refresh
     * views are looked up before onCreateContentView runs, so subclasses can use them there.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        FrameLayout loadingLayout = (FrameLayout) inflater.inflate(R.layout.fragment_loading, container, false);
        pullToRefreshLayout = (PullToRefreshLayout) loadingLayout.findViewById(R.id.pull_to_refresh_layout);
        loadingView = (LoadingView) loadingLayout.findViewById(R.id.loading_view);
        // Index 0 places the content first in the frame, so it is drawn under the loading view.
        loadingLayout.addView(onCreateContentView(inflater, loadingLayout, savedInstanceState), 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Setting a click listener, even a null one, makes the frame clickable, so it consumes
        // taps that would otherwise reach views behind it.
        loadingLayout.setOnClickListener(null);
        return loadingLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("initSuccess", initialized);
    }

    protected void applyTopPadding() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setPadding(0, actionBarHeight, 0, 0);
        }
    }

    protected void setupPullToRefresh(OnRefreshListener onRefreshListener, View... clickableViews) {
        // Must be called after onCreateView, which creates the layout; an earlier call throws.
        if (pullToRefreshLayout == null) {
            throw new IllegalArgumentException("mPullToRefreshLayout hasn't been initialized");
        }
        ActionBarPullToRefresh.from(getActivity())
                // 添加可触发下拉刷新的view
                .theseChildrenArePullable(clickableViews)
                .listener(onRefreshListener)
                .setup(pullToRefreshLayout);
    }

    protected PullToRefreshLayout getPullToRefreshLayout() {
        return pullToRefreshLayout;
    }

    protected LoadingView getLoadingView() {
        // While the real view is missing, each call builds a new MockLoadingView, so callers never
        // get null.
        return loadingView == null ? new MockLoadingView(getActivity()) : loadingView;
    }

    /**
     * Unlike getLoadingView, this helper and the ones below use the field directly and need
     * onCreateView to have run.
     */
    protected void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    protected boolean isInitialized() {
        return initialized;
    }

    protected void onInitSuccess() {
        // The flag is saved in onSaveInstanceState and survives recreation.
        initialized = true;
        loadingView.dismiss();
    }

    protected void showFailureMessage(int resId) {
        loadingView.showFailure(getResources().getString(resId));
    }

    protected void showEmptyState() {
        loadingView.showEmpty();
    }

    protected void completeRefresh() {
        pullToRefreshLayout.setRefreshComplete();
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState);

    /**
     * Returned by getLoadingView when the real view is null. It logs an error when built and
     * ignores every show, failure, empty, dismiss and button-listener call it overrides.
     */
    class MockLoadingView extends LoadingView {

        public MockLoadingView(Context context) {
            super(context);
            AliLog.LogE("defend", "return a mock loadview because we do not know when the loadview is null");
        }

        @Override
        public void setFailButtonListener(OnClickListener listener) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showLoading(String loadingMsg) {

        }

        @Override
        public void showFailure() {

        }

        @Override
        public void showFailure(CharSequence failureMsg) {

        }

        @Override
        public void showEmpty() {

        }

        @Override
        public void showEmpty(String EmptyMsg) {

        }

        @Override
        public void dismiss() {

        }
    }
}
