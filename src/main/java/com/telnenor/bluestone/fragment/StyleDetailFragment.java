/*
 * Shows one style in a waterfall list: a header view with the style's details sits above the list
 * adapter, and a bottom view handles the like controls. onCreate reads the style id,
 * onCreateContentView builds the views, and onActivityCreated starts the detail request, so the
 * header exists before any result arrives. Event-bus handlers route comment and like events to the
 * header and bottom views. The list reports that there is no more data whenever it asks for more.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.RecommendWaterFallAdapter;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.MatchCommentPublishEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.network.matchdetail.MatchDetailRequest;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.styledetail.StyleDetailBottomView;
import com.telnenor.bluestone.view.styledetail.StyleDetailHeaderView;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class StyleDetailFragment extends LoadingFragment implements AbsListView.OnScrollListener, AiTaoBaoWaterfallView.OnRequestMoreListener {

    private static final String CLASS_NAME = StyleDetailFragment.class.getName();

    private AiTaoBaoWaterfallView waterfallView;
    /**
     * Taken from the "style_id" argument. It stays 0 when no arguments were passed, and then the
     * detail request is made for id 0 and like-change events are matched against 0.
     */
    private long styleId;
    private RecommendWaterFallAdapter adapter;
    private StyleDetailHeaderView headerView;
    private StyleDetailBottomView bottomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        readArguments(getArguments());
    }

    private void readArguments(Bundle args) {
        if (args == null) return;
        styleId = args.getLong("style_id");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_detail, container, false);
        waterfallView = (AiTaoBaoWaterfallView) view.findViewById(R.id.fragment_style_detail_container);
        waterfallView.setOnRequestMoreListener(this);
        waterfallView.setOnScrollListener(this);

        // The bottom view must be looked up before setupHeader, because the header's config call
        // takes it and would otherwise receive null.
        bottomView = (StyleDetailBottomView) view.findViewById(R.id.style_detail_bottom_view);
        setupHeader(bottomView);
        adapter = new RecommendWaterFallAdapter(getActivity());
        waterfallView.setAdapter(adapter);

        return view;
    }

    private void setupHeader(StyleDetailBottomView bottom) {
        headerView = new StyleDetailHeaderView(getActivity());
        // config receives the same spice manager used for the detail request and the bottom view
        // found in onCreateContentView.
        headerView.config(getSpiceManager2(), bottom);
        waterfallView.addHeaderView(headerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateContentView, so headerView is already built when the request
        // callbacks fill it.
        loadDetail();
    }

    private void loadDetail() {
        // Without a network no request is made: a toast is shown and the loading view is put into
        // its failure state.
        if (PhoneInfo.isNetworkAvailable(getActivity())) {
            MatchDetailRequest request = new MatchDetailRequest(styleId, "YOUR_TELNENOR_PID");
            getSpiceManager2().execute(request, new RequestListener<Match>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    getLoadingView().showFailure();
                }

                @Override
                public void onRequestSuccess(Match match) {
                    // A response without a Match or without its item list counts as a failure and
                    // leaves the header empty. Otherwise the loading overlay is dismissed and only
                    // the header is filled; the adapter is not touched.
                    if (match == null || match.getItems() == null) {
                        getLoadingView().showFailure(getString(R.string.load_fail));
                        return;
                    }

                    getLoadingView().dismiss();
                    fillHeader(match);
                }
            });
        } else {
            ToastUtil.toast(getActivity(), R.string.network_unavailable);
            getLoadingView().showFailure();
        }
    }

    private void fillHeader(Match match) {
        headerView.fillData(match);
    }

    @Override
    public void onRequestMore() {
        // Paging is not supported: every request for more is answered at once with the
        // no-more-data signal.
        waterfallView.notifyLoadNoMoreData();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    public int getScroll() {
        // This is the distance the list has scrolled past the header's top edge. A header whose
        // top sits at -120 pixels gives 120, and the result is 0 while the header is fully in
        // place.
        return -headerView.getTop();
    }

    public void onEvent(MatchCommentPublishEvent event) {
        // A null event is ignored; otherwise the published comment's matchRate is inserted into
        // the header's comment list.
        if (event != null) {
            headerView.getCommentView().insertListView(event.matchRate);
        }
    }

    public void onEvent(LikeOperationEvent.LikeCheckFailEvent event) {
    }

    public void onEvent(LikeOperationEvent.LikeCheckSuccessEvent event) {
        bottomView.handleCheckLikeSuccess(event.isLiked());
    }

    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {
        bottomView.handleLikeOprFailed(event.getException());
    }

    public void onEvent(LikeOperationEvent.LikeStateChangeEvent event) {
        // Only a like change of this style updates the view.
        if (event.objectId != styleId) {
            return;
        }
        bottomView.handleLikeOprSucess(event.oprType, event.oprResult);
    }

    /**
     * A login or logout can change whether the current user likes this style, so the bottom view
     * queries the like state again.
     */
    public void onEventMainThread(SessionChangeEvent event) {
        bottomView.checkLikeState();
    }
}
