/*
 * Shows a scrollable, paged list of feed items for one card id, each opening a detail screen or
 * acting on its like and follow controls. onCreate builds the feed brain, the adapter and three
 * reusable observables. onResume subscribes to the first load: it reads the stored feeds, falls
 * back to the network when none are stored, and re-fetches when the first feed is older than half
 * an hour. Pull-to-refresh puts new feeds at the top, and endless scrolling appends pages to the
 * same list that the adapter shows. Like and follow changes, whether made here or posted as
 * EventBus events, update the stored feed and then redraw only the affected visible row.
 */
package com.telnenor.bluestone.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.DiscoveryAdapter;
import com.telnenor.bluestone.eventbus.AnimationListLikeEvent;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.eventbus.TabStripClickedEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FeedBrain;
import com.telnenor.bluestone.model.brain.FollowStateBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.track.FeedFlowTracker;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.AuctionDetailActivity;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.ui.StyleDetailActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollPageWrapper;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.feed.BaseFeedView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.observables.AndroidObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class DiscoveryListFragment extends LoadingFragment implements
        AdapterView.OnItemClickListener, EndlessScrollPageWrapper.OnLoadMoreListener,
        OnSeparateClickListener, OnRefreshListener {
    /**
     * Kept for logging, although no shown code reads it.
     */
    private static final String TAG = DiscoveryListFragment.class.getSimpleName();

    private ListView listView;
    private EndlessScrollPageWrapper scrollWrapper;
    private DiscoveryAdapter adapter;
    private FeedBrain feedBrain;
    private FollowStateBrain followStateBrain;

    private PreferenceHelper preferenceHelper;
    private FeedFlowTracker feedFlowTracker;

    /**
     * Card whose feeds this fragment shows; a TabStripClickedEvent with the same id scrolls the
     * list to the top.
     */
    private long cardId;
    /**
     * Scroll state captured in onPause and onSaveInstanceState, then re-applied by updateListState
     * after each load.
     */
    private int firstVisiblePosition;
    private int firstChildTop;

    /**
     * Built once in onCreate and subscribed again on each resume, refresh or load-more, so every
     * subscription starts a fresh query.
     */
    private Observable<java.util.List<Feed>> feedListObservable;
    private Observable<java.util.List<Feed>> refreshObservable;
    private Observable<java.util.List<Feed>> loadMoreObservable;

    private Subscription loadSubscription;
    private Subscription refreshSubscription;
    private Subscription loadMoreSubscription;

    /**
     * Set only after a load attempt; hasMore needs it true before the scroll wrapper asks for
     * another page.
     */
    private boolean hasData = false;

    /**
     * The card id travels in the arguments bundle so it survives the fragment being recreated;
     * onCreate sets up nothing unless arguments are present.
     */
    public static Fragment newInstance(long cardId) {
        Fragment fragment = new DiscoveryListFragment();

        Bundle args = new Bundle();
        args.putLong("cardId", cardId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A restored instance state overrides the default 0/0 scroll position, so rotation
            // keeps the reader's place.
            if (savedInstanceState != null) {
                firstVisiblePosition = savedInstanceState.getInt("firstVisiblePosition");
                firstChildTop = savedInstanceState.getInt("firstChildTop");
            }

            cardId = args.getLong("cardId");
            preferenceHelper = BeanContext.get(PreferenceHelper.class);

            feedBrain = new FeedBrain(getSpiceManager2(), cardId,
                    DisplayUtils.getSuitableAvatarWidth(getResources()
                            .getDimensionPixelSize(R.dimen.feed_avatar_width)));
            followStateBrain = new FollowStateBrain(getActivity(), getSpiceManager2());

            // The adapter shares the brain's list object, so every later clear, addAll or remove
            // on getFeedList only needs a notifyDataSetChanged to appear.
            adapter = new DiscoveryAdapter(getActivity(), feedBrain.getFeedList());
            adapter.setSeparateClickListener(this);

            feedFlowTracker = new FeedFlowTracker(adapter);

            // bindFragment ties delivery to this fragment and to the main thread, while
            // subscribeOn(io) keeps the database and network work off it.
            feedListObservable = AndroidObservable.bindFragment(this,
                    feedBrain.feedListFromDBObservable()
                             .flatMap(new Func1<java.util.List<Feed>, Observable<java.util.List<Feed>>>() {
                                 @Override
                                 public Observable<java.util.List<Feed>> call(
                                         java.util.List<Feed> feedList) {
                                     // When no feeds are stored, a network fetch (argument true,
                                     // as used by refresh) supplies the first page instead.
                                     return feedList != null && !feedList.isEmpty() ?
                                             Observable.just(feedList) :
                                             feedBrain.feedListFromNetworkObservable(true);
                                 }
                             })
                             .flatMap(new Func1<List<Feed>, Observable<List<Feed>>>() {
                                 // Relies on storedFeeds holding at least one feed, since get(0)
                                 // reads the first feed's page time. Example: a page time 40
                                 // minutes old gives 2,400,000 ms, which is above 1,800,000, so a
                                 // network refresh runs and falls back to the stored list if it
                                 // fails. At 10 minutes old (600,000 ms) the stored list is used
                                 // as is.
                                 @Override
                                 public Observable<List<Feed>> call(List<Feed> storedFeeds) {
                                     // 超过半个小时，从网络中刷新
                                     return System.currentTimeMillis() - storedFeeds.get(0)
                                                                                    .getPageTime() >
                                             1800000L ?
                                             feedBrain.feedListFromNetworkObservable(true)
                                                      .onErrorResumeNext(Observable.just(storedFeeds)) :
                                             Observable.just(storedFeeds);

                                 }
                             })
                             .subscribeOn(Schedulers.io()));

            refreshObservable = AndroidObservable.bindFragment(this,
                    feedBrain.feedListFromNetworkObservable(true).subscribeOn(Schedulers.io()));

            // Load-more asks the brain with false, whereas the initial and refresh paths pass
            // true.
            loadMoreObservable = AndroidObservable.bindFragment(this,
                    feedBrain.feedListFromNetworkObservable(false).subscribeOn(Schedulers.io()));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.discovery_list);
        scrollWrapper = new EndlessScrollPageWrapper(getActivity(), listView);
        scrollWrapper.setOnLoadMoreListener(this);
        scrollWrapper.setOnScrollListener(feedFlowTracker);
        // Headers are added before setAdapter, which older Android versions require for header
        // views to show.
        if (getHeaderViews() != null && !getHeaderViews().isEmpty()) {
            for (View header : getHeaderViews()) {
                listView.addHeaderView(header);
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupPullToRefresh(this, listView);
        return rootView;
    }

    /**
     * Hook for subclasses to place views above the feed rows; returning null adds no headers.
     */
    protected java.util.List<View> getHeaderViews() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is reset before loading so that tracking begins from the current list state.
        feedFlowTracker.reset(listView);
        loadFeedList();
    }

    protected void loadFeedList() {
        // Runs on every resume. onNext may be called more than once, and each call replaces the
        // brain's feed list.
        loadSubscription = feedListObservable.subscribe(new Subscriber<List<Feed>>() {
            @Override
            public void onCompleted() {
                updateListState();
            }

            @Override
            public void onError(Throwable throwable) {
                showFailureMessage(R.string.load_failed);
            }

            @Override
            public void onNext(List<Feed> feedList) {
                feedBrain.getFeedList().clear();
                feedBrain.getFeedList().addAll(feedList);
            }
        });
    }

    /**
     * Shared end step of the first load: an empty list shows the empty state and disables paging,
     * otherwise it redraws, restores the saved scroll offset and marks the fragment initialized.
     */
    private void updateListState() {
        if (feedBrain.getFeedList().isEmpty()) {
            hasData = false;
            showEmptyState();
        }
        else {
            hasData = true;
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(firstVisiblePosition, firstChildTop);
            onInitSuccess();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        feedFlowTracker.stopTracking();
        // Saving here, not only in onSaveInstanceState, lets the next onResume reload restore the
        // same scroll offset.
        saveScrollPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the three stored subscriptions are cancelled here; each field holds just the latest
        // subscription of its kind.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        if (loadMoreSubscription != null) {
            loadMoreSubscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveScrollPosition();
        outState.putInt("firstVisiblePosition", firstVisiblePosition);
        outState.putInt("firstChildTop", firstChildTop);
    }

    /**
     * If the list has no child yet, firstChildTop keeps its previous value while the position is
     * still updated.
     */
    private void saveScrollPosition() {
        if (listView != null) {
            firstVisiblePosition = listView.getFirstVisiblePosition();
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                firstChildTop = firstChild.getTop();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter seen here wraps the header views, so position counts headers and a header
        // row yields a null item, which is ignored.
        Object item = adapterView.getAdapter().getItem(position);
        if (item == null) {
            return;
        }

        Feed feed = (Feed) item;
        // Only auction, style and album types open a screen; each one is logged before navigating,
        // and any other type does nothing.
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION:
                UTUtil.auctionDetailClicked(feed.getObjId());
                AuctionDetailActivity.startActivity(getActivity(), feed.getObjId(), feed
                        .getMember(), feed.getShareDesc(), feed.getUpdateTime());
                break;
            case STYLE:
                UTUtil.styleDetailClicked(feed.getObjId());
                StyleDetailActivity.startActivity(getActivity(), feed.getObjId());
                break;
            case ALBUM:
                UTUtil.albumDetailClicked(feed.getObjId());
                AlbumDetailActivity.startActivity(getActivity(), feed.getObjId());
                break;
        }
    }

	/**
	 * Receives clicks on sub-views inside a row; position is a data index into the adapter, with
	 * no header offset, unlike onItemClick.
	 */
	@Override
	public void onSeparateClick(View view, int position) {
		switch (view.getId()) {
			case R.id.feed_isv_info_layout:
				Feed feed = (Feed) adapter.getItem(position);
				FashionistaDetailActivity.startActivity(getActivity(), feed.getMember().getTaobaoNumId
						(), feed.getMember().getTaobaoNickName());
				UTUtil.fashionistaDetailClicked(feed.getMember().getTaobaoNumId());
				break;
            case R.id.like_icon:
                Feed likeFeed = (Feed) adapter.getItem(position);
                // The logged operation is the reverse of the current like state: a liked feed logs
                // DELETE, an unliked one logs ADD.
                OprType likeOpr = likeFeed.isLike() ? OprType.DELETE : OprType.ADD;
                UTUtil.favorClicked(likeFeed.getObjId(),
                        ObjType.getObjType(likeFeed.getObjType()), likeOpr);
                favorFeed(likeFeed);
                // Runs straight after favorFeed starts its asynchronous request, so it still reads
                // the like state from before the toggle.
                postLikeAnimation(view, likeFeed);
                break;

            case R.id.follow_state_view:
                Feed followFeed = (Feed) adapter.getItem(position);
                // Every follow tap is logged as ADD, even when the user is not logged in and is
                // sent to the login screen instead.
                UTUtil.followClicked(followFeed.getMember().getTaobaoNumId(), OprType.ADD);
                if (preferenceHelper.alreadyLoggedIn()) {
                    followStateBrain.follow(followFeed.getMember().getTaobaoNumId());
                }
                else {
                    NavUtilsWrapper.goToLoginActivity(getActivity());
                }
                break;

        }
    }

    /**
     * Posts an animation event only when the user is logged in, the tap adds a like and the icon
     * is at least partly on screen; the Rect carries the icon's on-screen bounds.
     */
    private void postLikeAnimation(View view, Feed feed) {
        if (preferenceHelper.alreadyLoggedIn()) {
            OprType type = feed.isLike() ? OprType.DELETE : OprType.ADD;
            Rect location = new Rect();
            if (view.getGlobalVisibleRect(location)) {
                if (type == OprType.ADD) {
                    BeanContext.get(EventBus.class).post(new AnimationListLikeEvent(location));
                }
            }
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Each refresh re-subscribes to the same network observable. completeRefresh is called on
        // error and in both onNext branches, because onCompleted does nothing.
        refreshSubscription = refreshObservable.subscribe(new Subscriber<List<Feed>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                completeRefresh();
            }

            @Override
            public void onNext(List<Feed> freshFeeds) {
                if (freshFeeds == null || freshFeeds.isEmpty()) {
                    ToastUtil.toast(getActivity(), R.string.no_new_feeds);
                    completeRefresh();
                }
                else {
                    // Fresh feeds go to the top, ahead of the feeds already in the list; the
                    // list's older copies of them go.
                    for (Feed fresh : freshFeeds) {
                        // Example: with the list [A, B, C] and fresh feeds [D, B], B is removed to
                        // give [A, C], then addAll at index 0 gives [D, B, A, C]. Matching uses
                        // both object id and object type.
                        feedBrain.getFeedList().remove(feedBrain.findFeedById(fresh.getObjId(), ObjType.getObjType(fresh.getObjType())));
                    }
                    feedBrain.getFeedList().addAll(0, freshFeeds);
                    adapter.notifyDataSetChanged();
                    // A successful refresh also hides the loading view, covering the case where
                    // the first load left it showing.
                    hideLoadingView();
                    completeRefresh();
                }
            }
        });
    }

    /**
     * Paging stays off until the first load has succeeded and while the last page attempt did not
     * come back empty.
     */
    @Override
    public boolean hasMore() {
        return hasData && isInitialized();
    }

    @Override
    public void onLoadMore() {
        loadMoreSubscription = loadMoreObservable.subscribe(new Subscriber<List<Feed>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed page keeps hasData true and reports success, so the wrapper may ask for
                // the same page again on a later scroll.
                hasData = true;
                scrollWrapper.onLoadSuccess();
            }

            @Override
            public void onNext(List<Feed> moreFeeds) {
                if (moreFeeds != null && !moreFeeds.isEmpty()) {
                    feedBrain.getFeedList().addAll(moreFeeds);
                    hasData = true;
                    scrollWrapper.onLoadSuccess();
                }
                else {
                    // An empty page ends paging: hasMore returns false until another load sets
                    // hasData again.
                    hasData = false;
                    scrollWrapper.onNoMore();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null feed only shows a failure toast; otherwise a logged-out user is sent to login with a
     * like-specific hint instead of toggling.
     */
    private void favorFeed(Feed feed) {
        if (feed == null) {
            ToastUtil.toast(getActivity(), R.string.operation_fail);
            return;
        }

        if (preferenceHelper.alreadyLoggedIn()) {
            toggleFavorite(feed);
        }
        else {
            NavUtilsWrapper.goToLoginActivity(getActivity(),
                    getActivity().getResources().getString(R.string.login_hint_like));
        }

    }

    /**
     * Redraws the like state of one row in place without rebuilding the whole list. Example: with
     * 2 headers, data position 3 is list position 5; if the first visible position is 4, the view
     * is child 1. The loop only checks that the wanted position is on screen.
     */
    private void updateItemView(int position) {
        int firstPosition = listView.getFirstVisiblePosition();
        // list positions include the header views
        int wantedChild = position + listView.getHeaderViewsCount();
        for (int i = firstPosition; i <= listView.getLastVisiblePosition(); i++) {
            if (i == wantedChild) {
                View wantedView = listView.getChildAt(i - firstPosition);
                adapter.refreshLikeState(position, wantedView);
                break;
            }
        }
    }

    private void toggleFavorite(final Feed feed) {
        // The operation is chosen from the like state at the time of the tap and is captured for
        // both the request and the later update of the stored feed.
        final OprType oprType = feed.isLike() ? OprType.DELETE : OprType.ADD;

        feedBrain.favorOperationObservable(oprType, ObjType.getObjType(feed.getObjType()),
                feed.getObjId())
                 .flatMap(new Func1<FavoriteOprResult, Observable<FavoriteOprResult>>() {
                     @Override
                     public Observable<FavoriteOprResult> call(FavoriteOprResult result) {
                         // Runs on the io thread: for status 1 or 2 the stored copy of the feed
                         // gets the new like state and is saved, and any other result passes
                         // through unchanged.
                         if (result != null) {
                             switch (result.getStatus()) {
                                 case 1:
                                 case 2: {
                                     Feed storedFeed = feedBrain.findFeedById(feed.getObjId(),
                                             ObjType.getObjType(feed.getObjType()));
                                     feedBrain.updateLikeState(storedFeed, oprType);
                                     storedFeed.save();
                                 }
                                 break;
                             }
                         }
                         return Observable.just(result);
                     }
                 })
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Subscriber<FavoriteOprResult>() {
                     @Override
                     public void onCompleted() {
                     }

                     // A failed request is dropped, so the row keeps its previous like state.
                     @Override
                     public void onError(Throwable e) {
                     }

                     @Override
                     public void onNext(FavoriteOprResult result) {
                         // A null result or status 0 leaves the row as it is; otherwise the feed
                         // is found again by the id and type the server returned, and only its row
                         // is redrawn.
                         if (result == null || result.getStatus() == 0) {
                             return;
                         }
                         int position = feedBrain.getFeedList().indexOf(feedBrain.findFeedById(
                                 result.getObjId(), result.getObjType()));
                         updateItemView(position);
                     }
                 });
    }

    /**
     * EventBus calls onEvent on the posting thread, and this handler touches the ListView
     * directly.
     */
    public void onEvent(TabStripClickedEvent event) {
        if (event.tabId == cardId) {
            listView.setSelection(0);
        }
    }

    /**
     * Runs on the main thread. After a login, the stored feeds are deleted and the list is
     * reloaded from the network; a logout changes nothing here.
     */
    public void onEventMainThread(SessionChangeEvent event) {
        if (preferenceHelper.alreadyLoggedIn()) {
            feedBrain.cleanAllFromDBObservable()
                     .flatMap(new Func1<Object, Observable<List<Feed>>>() {
                         @Override
                         public Observable<List<Feed>> call(Object o) {
                             return feedBrain.feedListFromNetworkObservable(true);
                         }
                     })
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<List<Feed>>() {
                         // Mirrors updateListState but does not restore the saved scroll offset,
                         // because the content has been replaced.
                         @Override
                         public void onCompleted() {
                             if (feedBrain.getFeedList().isEmpty()) {
                                 hasData = false;
                                 showEmptyState();
                             }
                             else {
                                 hasData = true;
                                 adapter.notifyDataSetChanged();
                                 onInitSuccess();
                             }
                         }

                         @Override
                         public void onError(Throwable throwable) {
                             showFailureMessage(R.string.load_failed);
                         }

                         @Override
                         public void onNext(List<Feed> feedList) {
                             feedBrain.getFeedList().clear();
                             feedBrain.getFeedList().addAll(feedList);
                         }
                     });
        }
    }

    /**
     * Every feed by the followed member is updated, because one member can have several feeds in
     * the list.
     */
    public void onEvent(FollowOperationSuccessEvent event) {
        for (Feed feed : feedBrain.getFeedList()) {
            Member member = feed.getMember();
            if (member != null) {
                if (member.getTaobaoNumId() == event.objectId) {
                    updateFollowState(feed, event.followed);
                }
            }
        }
    }

    /**
     * Applies like changes posted from other screens. As in toggleFavorite, only status 1 or 2 is
     * applied, so the stored feed and the visible row follow the new state.
     */
    public void onEvent(final LikeOperationEvent.LikeStateChangeEvent event) {
        if (event.oprResult == null) {
            return;
        }

        switch (event.oprResult.getStatus()) {
            case 1:
            case 2: {
                Observable.create(new Observable.OnSubscribe<Feed>() {
                    @Override
                    public void call(Subscriber<? super Feed> subscriber) {
                        // Lookup, state update and save run on the io thread; any exception,
                        // including a feed that cannot be found, goes to onError, which ignores
                        // it.
                        try {
                            if (!subscriber.isUnsubscribed()) {
                                Feed data = feedBrain.findFeedById(event.objectId, event.objType);
                                feedBrain.updateLikeState(data, event.oprType);
                                data.save();
                                subscriber.onNext(data);
                            }

                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                })
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new Subscriber<Feed>() {
                             @Override
                             public void onCompleted() {
                             }

                             @Override
                             public void onError(Throwable e) {
                             }

                             @Override
                             public void onNext(Feed data) {
                                 // The position is a data index, which updateItemView turns into a
                                 // child index by adding the header count.
                                 int position = feedBrain.getFeedList().indexOf(data);
                                 updateItemView(position);
                             }
                         });
            }
            break;
        }
    }

    /**
     * Skips feeds already in the requested state, so duplicate events cause no redraw.
     */
    private void updateFollowState(Feed feed, boolean followed) {
        if (followed == feed.isFollow()) {
            return;
        }

        applyFollowState(feed, followed);

        int position = feedBrain.getFeedList().indexOf(feed);
        refreshFollowItem(position);
    }

    private void applyFollowState(Feed feed, boolean followed) {
        feed.setIsFollow(followed);
    }

    /**
     * Works in data positions, whereas updateItemView works in list positions. Example: with 2
     * headers and a first visible list position of 5, firstPosition is 3 and the header offset is
     * 0, so data position 4 maps to child 1.
     */
    private void refreshFollowItem(int position) {
        // first visible data position, not counting header views
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        // While headers are still on screen the subtraction goes negative, so it is clamped to the
        // first data row; getHeaderOffset then skips past the visible headers.
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        for (int i = firstPosition; i <= listView.getLastVisiblePosition() - listView.getHeaderViewsCount(); i++) {
            if (i == position) {
                View view = listView.getChildAt(i - firstPosition + getHeaderOffset());
                adapter.refreshFollowState(position, view);
                break;
            }
        }
    }

    /**
     * When the first child is a feed row, the headers have scrolled off and add no offset; the
     * headers still showing come before the data rows.
     */
    private int getHeaderOffset() {
        // Example: with 2 headers and the second header at the top (first visible position 1), the
        // offset is 2 - 1 = 1, so data position 0 is child 1.
        return (listView.getChildAt(0) instanceof BaseFeedView) ? 0 : listView
                .getHeaderViewsCount() - listView.getFirstVisiblePosition();
    }

    /**
     * Includes the card id so that instances for different cards can be told apart in logs.
     */
    @Override
    public String toString() {
        return "DiscoveryListFragment{" +
                "mCardId=" + cardId +
                '}';
    }
}
