/*
 * Shows one member's profile header above a paged list of that member's feed entries, and lets the
 * user open an entry or toggle its like. After the activity is created, the member info request
 * runs first. Only its success fills the header and starts the first feed load through the feed
 * brain. The brain's results come back as events that fill the adapter and set the footer state.
 * Pull-to-refresh and the endless-scroll listener drive refresh and further pages the same way.
 * Like toggles go through the like-state brain, and its result events patch the cached feed and,
 * when it is on screen, its row in place.
 */
package com.telnenor.bluestone.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.FashionistaAdapter;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.eventbus.IsvFeedEvent;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.IsvFeedType;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FashionistaFeedBrain;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberGetResponse;
import com.telnenor.bluestone.network.isv.IsvRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollListener;
import com.telnenor.bluestone.view.LoadingView;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.fashionista.FashionistaHeaderView;
import com.telnenor.bluestone.view.feed.BaseFeedView;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Registered as list click, scroll, load-more, in-row click and pull-to-refresh callback at once,
 * so every user action on the list ends up in this class.
 */
public class FashionistaDetailFragment extends LoadingFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, EndlessScrollListener.OnLoadMoreListener,
        OnSeparateClickListener, OnRefreshListener {
    /**
     * Member whose header and feed are shown, read from the "user_id" argument; it stays 0 when no
     * arguments are set. It is also compared against follow events.
     */
    private long userId;
    /**
     * Holds the paging state; its getFeedList is read after each success event, and isHasMore
     * decides between hiding the footer and showing the end mark.
     */
    private FashionistaFeedBrain feedBrain;
    private ListView listView;
    private FashionistaAdapter adapter;

    private FashionistaHeaderView headerView;

    /**
     * Single load-more footer, added and removed on demand; its three children are switched to
     * show the loading, end or empty state.
     */
    private View footerView;
    private View footerProgressView;
    private TextView footerTextView;
    /**
     * Footer text as inflated from the layout, kept so the loading state can restore it after
     * showEmptyFooter has replaced it with the no-more label.
     */
    private CharSequence footerLoadingText;
    private View footerEndView;

    private EndlessScrollListener scrollListener;
    /**
     * Second loading view, used only when the first feed page fails; its top margin is set from
     * the header height so the header stays visible above it.
     */
    private LoadingView loadingView2;
    private PreferenceHelper preferenceHelper;
    private LikeStateBrain likeStateBrain;

    public static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getLong gives 0 when the key is absent.
            userId = args.getLong("user_id");
        }

        // This fragment is both the load-more callback and the scroll listener handed to the
        // endless listener, which is the one set on the list in onCreateContentView.
        scrollListener = new EndlessScrollListener(0);
        scrollListener.setOnLoadMoreListener(this);
        scrollListener.setOnScrollListener(this);

        preferenceHelper = BeanContext.get(PreferenceHelper.class);
        adapter = new FashionistaAdapter(getActivity());
        adapter.setSeparateClickListener(this);

        likeStateBrain = new LikeStateBrain(getSpiceManager2());

        // Must come after userId is read, because the brain is built with that id; the avatar
        // width is derived from the square item dimension.
        feedBrain = new FashionistaFeedBrain(getSpiceManager2(),
                DisplayUtils.getSuitableAvatarWidth(this.getResources().getDimensionPixelSize(R.dimen.info_shop_item_square_length)),
                IsvFeedType.getUserFeedObjs(), userId);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_isv_info_item, container, false);

        listView = (ListView) contentView.findViewById(R.id.isv_fashionista_members_listView);

        loadingView2 = (LoadingView) contentView.findViewById(R.id.load_load2);

        // The header is added before setAdapter below, which ListView requires for header views on
        // older platform versions.
        headerView = new FashionistaHeaderView(getActivity());
        headerView.config(getSpiceManager2(), (TextView) contentView.findViewById(R.id.tv_title_fashionistas_summary));
        listView.addHeaderView(headerView);

        footerView = inflater.inflate(R.layout.ai_list_item_load_more, listView, false);

        footerProgressView = footerView.findViewById(R.id.pb_load_more_waiting);
        footerTextView = (TextView) footerView.findViewById(R.id.tv_load_more_status);
        footerLoadingText = footerTextView.getText();
        footerEndView = footerView.findViewById(R.id.ai_list_item_end_mark);

        // added before setAdapter so the list wraps its adapter for footers, then removed until needed
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);

        setupPullToRefresh(this, listView);

        // When the adapter already holds feeds, the loading cover is dropped at once instead of
        // waiting for a request.
        if (!adapter.isEmpty())
            getLoadingView().dismiss();

        return contentView;
    }

    /**
     * Follow changes made elsewhere for this member update the header's follow button; events for
     * other ids are ignored.
     */
    public void onEvent(FollowOperationSuccessEvent event) {
        if (event.objectId == userId) {
            headerView.setFollowing(event.followed);
        }
    }

    // handle EventBus callbacks
    public void onEvent(LikeOperationEvent.LikeStateChangeEvent event) {
        onLikeStateChanged(event.objectId, event.objType.getTypeValue(), event.oprType.getOprType(), event.oprResult);
    }

    /**
     * Toasts are shown only while resumed, so a fragment kept in the back stack stays silent.
     */
    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {
        if (!isResumed())
            return;
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        } else {
            ToastUtil.toast(getActivity(), R.string.request_fail);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Member info loads first; feeds start only from its success callback.
        loadMemberInfo();
    }

    @Override
    public void onDestroy() {
        // Relies on onCreateContentView having run, since headerView is created there.
        headerView.destroyView();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list's own adapter wraps the feed adapter with the header, so position counts the
        // header row; the header yields a null item and is ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        Feed feed = (Feed) item;
        Intent i;
        // Each object type opens its own detail screen through an alias component inside this
        // app's package; other types do nothing.
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION:
                long itemId = feed.getItem().getNid();
                UTUtil.auctionDetailClicked(itemId);
                i = new Intent();
                String mainAppPackage = getActivity().getPackageName();
                i.setComponent(new ComponentName(mainAppPackage, mainAppPackage + ".ui.IsvInfoItemDetailAlias"));
                i.putExtra("item_id", itemId);
                i.putExtra("member", feed.getMember());
                i.putExtra("share_desc", feed.getShareDesc());
                i.putExtra("share_time", feed.getUpdateTime());
                startActivity(i);
                break;
            case STYLE:
                long styleId = feed.getStyle().getStyleId();
                UTUtil.styleDetailClicked(styleId);
                i = new Intent();
                String styleMainAppPkg = getActivity().getPackageName();
                i.setComponent(new ComponentName(styleMainAppPkg, styleMainAppPkg + ".ui.IsvInfoMatchDetailAlias"));
                i.putExtra("style_id", styleId);
                startActivity(i);
                break;
            case ALBUM:
                long collectId = feed.getCollect().getCollectId();
                // The analytics call gets the feed's object id while the screen gets the collect
                // id.
                UTUtil.albumDetailClicked(feed.getObjId());
                i = new Intent();
                String albumMainAppPkg = getActivity().getPackageName();
                i.setComponent(new ComponentName(albumMainAppPkg, albumMainAppPkg + ".ui.IsvInfoAlbumDetailAlias"));
                i.putExtra("album_id", collectId);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback; the header itself decides whether its fixed bar should
        // show.
        if (headerView.shouldShowFixedBar()) {
            headerView.handlerFixedBarVisible(true);
        } else {
            headerView.handlerFixedBarVisible(false);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        refreshFeeds();
    }

    @Override
    public boolean canWeLoadMore() {
        return feedBrain.isHasMore();
    }

    @Override
    public void onLoadMore() {
        // The footer is shown before the request so the spinner is visible while the next page
        // loads.
        showLoadingFooter();
        loadMoreFeeds();
    }

    private void loadMemberInfo() {
        IsvRequest request = new IsvRequest(userId);
        getSpiceManager2().execute(request, new RequestListener<MtopAitaobaoMemberGetResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

                // Only a network failure gets a toast; any failure puts the loading view into its
                // failure state, and no feed load starts.
                if (spiceException instanceof NoNetworkException)
                    ToastUtil.toast(getActivity(), R.string.no_internet_connection);

                getLoadingView().showFailure();
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoMemberGetResponse data) {
                // The order matters: the header must be filled before initFeeds, since an init
                // failure later sizes loadingView2 by the header height.
                getLoadingView().dismiss();

                headerView.fillData(data.getData());

                initFeeds();

            }
        });
    }

    /**
     * Pushes loadingView2 down by the header's current height so its failure state sits under the
     * header.
     */
    private void updateLoadingViewMargin() {
        ((ViewGroup.MarginLayoutParams) loadingView2.getLayoutParams()).topMargin = headerView.getHeight();
    }

    /**
     * The result of this and the two methods below arrives later as an IsvFeedEvent handled in the
     * onEvent methods further down.
     */
    private void initFeeds() {
        feedBrain.initData();
    }

    private void loadMoreFeeds() {
        feedBrain.more();
    }

    private void refreshFeeds() {
        feedBrain.refresh();
    }

    /**
     * Refresh replaces the rows only when the brain returned feeds; an empty result keeps the
     * current rows. The footer is left alone, and the refresh spinner stops in every case.
     */
    public void onEvent(IsvFeedEvent.IsvFeedRefreshSuccessEvent event) {
        List<Feed> result = feedBrain.getFeedList();
        if (!isListEmpty(result)) {
            adapter.clearFeeds();
            adapter.addFeeds(result);
        }

        getPullToRefreshLayout().setRefreshComplete();
    }

    public void onEvent(IsvFeedEvent.IsvFeedRefreshFailEvent event) {
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        } else {
            ToastUtil.toast(getActivity(), R.string.request_fail);
        }

        getPullToRefreshLayout().setRefreshComplete();
    }

    /**
     * First page clears the adapter, then picks the footer: empty state when there are no feeds,
     * end mark when there are feeds but no more pages, hidden when more pages remain.
     * setLoadMoreComplete lets the endless listener ask again.
     */
    public void onEvent(IsvFeedEvent.IsvFeedInitSuccessEvent event) {
        List<Feed> result = feedBrain.getFeedList();
        adapter.clearFeeds();
        if (isListEmpty(result)) {
            showEmptyFooter();
        } else {
            adapter.addFeeds(result);
            if (feedBrain.isHasMore()) {
                hideFooter();
            } else {
                showEndFooter();
            }
        }

        scrollListener.setLoadMoreComplete();
    }

    /**
     * Failure is shown on loadingView2 under the header, because the main loading view was already
     * dismissed when member info arrived.
     */
    public void onEvent(IsvFeedEvent.IsvFeedInitFailEvent event) {
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        }

        updateLoadingViewMargin();
        loadingView2.showFailure();
        scrollListener.setLoadMoreComplete();
    }

    /**
     * Unlike the init case, the adapter is not cleared first; the brain's list is appended as is,
     * and an empty list is treated as the end.
     */
    public void onEvent(IsvFeedEvent.IsvFeedMoreSuccessEvent event) {
        List<Feed> result = feedBrain.getFeedList();
        if (isListEmpty(result)) {
            showEndFooter();
        } else {
            adapter.addFeeds(result);
            if (feedBrain.isHasMore()) {
                hideFooter();
            } else {
                showEndFooter();
            }
        }

        scrollListener.setLoadMoreComplete();
    }

    /**
     * Only the footer is hidden and the listener released, so a later scroll can ask for the page
     * again.
     */
    public void onEvent(IsvFeedEvent.IsvFeedMoreFailEvent event) {
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.no_internet_connection);
        }

        hideFooter();
        scrollListener.setLoadMoreComplete();
    }

    /**
     * Null and empty both count as empty.
     */
    private boolean isListEmpty(List<Feed> feeds) {
        return feeds == null || feeds.isEmpty();
    }

    private void showLoadingFooter() {
        // The count check keeps the footer from being added twice; footerView is the only footer
        // this fragment adds.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }

        footerProgressView.setVisibility(View.VISIBLE);
        footerTextView.setText(footerLoadingText);
        footerTextView.setVisibility(View.VISIBLE);
        footerEndView.setVisibility(View.GONE);
    }

    private void showEmptyFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }

        // Empty state: no spinner, the no-more label and the end mark.
        footerProgressView.setVisibility(View.GONE);
        footerTextView.setVisibility(View.VISIBLE);
        footerTextView.setText(getString(R.string.label_no_more));
        footerEndView.setVisibility(View.VISIBLE);
    }

    private void showEndFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }

        // End state shows just the end mark.
        footerProgressView.setVisibility(View.GONE);
        footerTextView.setVisibility(View.GONE);
        footerEndView.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        listView.removeFooterView(footerView);
    }

    @Override
    public void onSeparateClick(View view, int position) {
        // Only the like icon inside a row is handled; position here is an adapter position,
        // without the header offset.
        switch (view.getId()) {
            case R.id.like_icon:
                Feed feed = (Feed) adapter.getItem(position);
                handleFavorClick(feed);
                break;
            default:
                break;
        }
    }

    private void handleFavorClick(Feed feed) {
        // A missing feed gets the failure toast instead of a request.
        if (feed == null) {
            ToastUtil.toast(getActivity(), R.string.operation_fail);
            return;
        }

        if (!preferenceHelper.alreadyLoggedIn()) {
            NavUtilsWrapper.goToLoginActivity(getActivity());
        } else {
            sendFavorRequest(feed);
        }
    }

    private void sendFavorRequest(Feed feed) {
        OprType oprType;

        // A liked feed sends DELETE, otherwise ADD. The feed itself is not changed here; it
        // changes only when the state-change event arrives.
        if (feed.isLike()) {
            oprType = OprType.DELETE;
        } else {
            oprType = OprType.ADD;
        }

        UTUtil.favorClicked(feed.getObjId(), ObjType.getObjType(feed.getObjType()), oprType);

        likeStateBrain.handleLikeOpr(feed.getObjType(), feed.getObjId(), oprType.getOprType());
    }

    private void onLikeStateChanged(Long objectId, int objType, int oprType, FavoriteOprResult oprResult) {
        // feed is null when the object is not in this list, and applyLikeState then does nothing.
        // Status 0 shows a failure toast, statuses 1 and 2 are both applied, and any other status
        // is ignored.
        Feed feed = adapter.findFeed(objectId, objType);

        switch (oprResult.getStatus()) {
            case 0:
                ToastUtil.toast(getActivity(), R.string.operation_fail);
                break;
            case 1:
            case 2:
                applyLikeState(oprType, feed);
                refreshLikeItem(objectId, feed);
                break;
            default:
                break;
        }
    }

    private void refreshLikeItem(Long objectId, Feed feed) {
        // Adapter index of the object, or -1 when it is not in the list.
        int targetIndex = adapter.indexOfObjId(objectId);

        if (targetIndex != -1) {
            refreshLikeView(targetIndex, feed);
        }

    }

    private void refreshLikeView(int targetIndex, Feed feed) {
        int first;

        // Converts the first visible list position, which counts header rows, to an adapter index,
        // clamped at 0 while the header is on screen. With one header, a first visible position of
        // 0 gives 0 and a position of 5 gives 4.
        if (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() < 0) {
            first = 0;
        } else {
            first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        }

        // Scans the visible adapter indexes so that only the target row's view gets the new like
        // state, with no full notifyDataSetChanged.
        for (int i = first; i < listView.getLastVisiblePosition(); i++) {
            if (i == targetIndex) {
                // Child views start at the first visible row. With the header still shown (offset
                // 1), first 0 and target 2, the child is 2 - 0 + 1 = 3.
                BaseFeedView feedView = (BaseFeedView) listView.getChildAt(i - first + getHeaderOffset());
                feedView.setLikeState(feed);
                break;
            }
        }

    }

    private int getHeaderOffset() {
        // If the first child is already a feed row, the header has scrolled off and no offset is
        // needed; otherwise the header count is added.
        return (listView.getChildAt(0) instanceof BaseFeedView) ? 0 : listView.getHeaderViewsCount();
    }

    private void applyLikeState(int oprTypeVal, Feed feed) {
        if (feed != null) {
            // DELETE lowers the count without going below 0, and any other operation raises it. A
            // count of 0 on DELETE stays 0, and a count of 3 on ADD becomes 4.
            if (oprTypeVal == OprType.DELETE.getOprType()) {
                feed.setIsLike(false);
                feed.setLike((feed.getLike() - 1 < 0) ? 0 : feed.getLike() - 1);
            } else {
                feed.setIsLike(true);
                feed.setLike(feed.getLike() + 1);
            }

            // The flag and count are copied onto the nested item, style or collect, so views
            // reading those objects match the feed; other types keep only the feed fields.
            switch (ObjType.getObjType(feed.getObjType())) {
                case STYLE:
                    feed.getStyle().setLikedByDefaultUser(feed.isLike());
                    feed.getStyle().setLike(feed.getLike());
                    break;
                case AUCTION:
                    feed.getItem().setLikedByDefaultUser(feed.isLike());
                    feed.getItem().setLike(feed.getLike());
                    break;
                case ALBUM:
                    feed.getCollect().setLikedByDefaultUser(feed.isLike());
                    feed.getCollect().setLikeNum(feed.getLike());
                    break;

            }
        }
    }

}
