/*
 * Shows one auction item: a header filled from an ItemDetailInfo request, and a waterfall of
 * recommended items below it. onActivityCreated starts the detail request. Only a successful
 * response that has an item dismisses the loading view, fills the header and then starts the
 * recommendation request, so the two requests always run in that order. Paging is off: every
 * load-more request is answered with no more data. Like events from EventBus go to the like/buy
 * bar, and state changes are filtered by this item's id.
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
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.RecommendItem;
import com.telnenor.bluestone.model.itemdetail.ItemDetailInfo;
import com.telnenor.bluestone.network.itemdetail.ItemDetailRequest;
import com.telnenor.bluestone.network.itemdetail.ItemRecommendRequest;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.auctiondetail.AuctionDetailHeaderView;
import com.telnenor.bluestone.view.auctiondetail.AuctionDetailLikeBuyView;
import com.telnenor.bluestone.view.waterfall.AiTaoBaoWaterfallView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

/**
 * 商品详情页内容区（包括头部、推荐区）
 */
public class AuctionDetailFragment extends LoadingFragment implements AbsListView.OnScrollListener,
        AiTaoBaoWaterfallView.OnRequestMoreListener {
    private static final String TAG = AuctionDetailFragment.class.getName();

    /**
     * From item_id; 0 when the key is absent, since Bundle.getLong defaults to 0.
     */
    private long itemId;
    /**
     * Optional member passed as a Serializable; when it is null the detail request uses member id
     * 0.
     */
    private Member member;
    private String shareDesc;
    private String shareTime;
    private String clickUrl;

    private AiTaoBaoWaterfallView waterfallView;
    private AuctionDetailHeaderView headerView;
    private AuctionDetailLikeBuyView likeBuyView;
    private RecommendWaterFallAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
        parseArguments(getArguments());
    }

    /**
     * With null extras every field keeps its default: itemId 0, and member and all three strings
     * null.
     */
    private void parseArguments(Bundle extras) {
        if (extras != null) {
            itemId = extras.getLong("item_id");
            clickUrl = extras.getString("click_url");
            // Only clickUrl is turned into an empty string; shareDesc and shareTime can still
            // reach the header as null.
            if (null == clickUrl) {
                clickUrl = "";
            }
            member = (Member) extras.getSerializable("member");
            shareDesc = extras.getString("share_desc");
            shareTime = extras.getString("share_time");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_auction_detail, container,
                false);
        waterfallView = (AiTaoBaoWaterfallView) contentView.findViewById(R.id.recommend_items_container);
        waterfallView.setOnRequestMoreListener(this);
        waterfallView.setOnScrollListener(this);

        likeBuyView = (AuctionDetailLikeBuyView) contentView.findViewById(R.id.auction_detail_like_buy);
        // The like/buy bar is part of the layout outside the list and is handed to the header
        // through config.
        addHeader(likeBuyView);
        adapter = new RecommendWaterFallAdapter(getActivity());
        waterfallView.setAdapter(adapter);
        return contentView;
    }

    /**
     * Builds the header with the activity and gives it the spice manager and the like/buy bar. It
     * is added to the list before onCreateContentView sets the adapter.
     */
    private void addHeader(AuctionDetailLikeBuyView view) {
        headerView = new AuctionDetailHeaderView(getActivity());
        headerView.config(getSpiceManager2(), view);
        waterfallView.addHeaderView(headerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItemDetail();
    }

    private void loadItemDetail() {
        // Without a network no request is sent and the loading view shows its failure state.
        if (!PhoneInfo.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.misc_network_unavailable);
            getLoadingView().showFailure();
            return;
        }

        long memberId = member != null ? member.getMemberId() : 0L;
        ItemDetailRequest request = new ItemDetailRequest(itemId, memberId, "YOUR_PID");
        getSpiceManager2().execute(request, new RequestListener<ItemDetailInfo>() {
            @Override
            public void onRequestFailure(SpiceException error) {
                // Every request failure shows the generic failure view, without checking for a
                // missing network.
                getLoadingView().showFailure();
            }

            @Override
            public void onRequestSuccess(ItemDetailInfo itemDetailInfo) {
                // A null response, or one without an item, counts as a failure and gets a specific
                // message.
                if (itemDetailInfo == null || itemDetailInfo.getItem() == null) {
                    getLoadingView().showFailure(getString(R.string.auction_detail_item_info_fetch_failed));
                } else {
                    getLoadingView().dismiss();
                    fillHeader(itemDetailInfo);
                    // Recommendations are requested only after the header has been filled.
                    loadRecommendItems();
                }
            }
        });
    }

    private void fillHeader(ItemDetailInfo itemDetailInfo) {
        headerView.fillData(itemDetailInfo, member, shareDesc, shareTime, clickUrl);
    }

    private void loadRecommendItems() {
        ItemRecommendRequest request = new ItemRecommendRequest(itemId, 12);
        getSpiceManager2().execute(request, new RequestListener<List<RecommendItem>>() {
            @Override
            public void onRequestFailure(SpiceException error) {
                // On failure the recommend bar is hidden and the list stops fetching and hides its
                // footer.
                headerView.hideRecommendBar();
                waterfallView.stopFetchingMoreAndHideFooter();
            }

            @Override
            public void onRequestSuccess(List<RecommendItem> recommendItems) {
                // A null or empty list hides the bar and reports success with no more data.
                if (recommendItems == null || recommendItems.size() == 0) {
                    headerView.hideRecommendBar();
                    waterfallView.notifyLoadSuccess(false);
                } else {
                    // A non-empty result shows the bar and appends the items to the adapter.
                    headerView.showRecommendBar();
                    adapter.addItems(recommendItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRequestMore() {
        // Recommendations come from one request only, so every load-more request is answered with
        // no more data.
        waterfallView.notifyLoadNoMoreData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * As the list scrolls the header up, its top goes negative, so negating it gives the scrolled
     * distance: a top of -120 returns 120.
     */
    public int getScroll() {
        return -headerView.getTop();
    }

    /*
     * 喜欢/便面相关事件处理函数
     */

    public void onEvent(LikeOperationEvent.LikeCheckFailEvent e) {

    }

    public void onEvent(LikeOperationEvent.LikeCheckSuccessEvent e) {
        likeBuyView.handleCheckLikeSuccess(e.isLiked());
    }

    public void onEvent(LikeOperationEvent.LikeOperationFailEvent e) {
        likeBuyView.handleLikeOprFailed(e.getException());
    }

    public void onEvent(LikeOperationEvent.LikeStateChangeEvent e) {
        // Only LikeStateChangeEvents whose objectId matches this item update the view; objType is
        // not compared.
        if (!String.valueOf(itemId).equals(String.valueOf(e.objectId))) {
            return;
        }
        likeBuyView.handleLikeOprSucess(e.oprType, e.oprResult);
    }

    /**
     * Runs on the main thread after a session change, so the bar checks the like state again for
     * the new session.
     */
    public void onEventMainThread(SessionChangeEvent e) {
        likeBuyView.checkLikeState();
    }
}
