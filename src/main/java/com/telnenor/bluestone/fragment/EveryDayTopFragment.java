/*
 * Shows one day's top list for the date and object type passed in the arguments. onResume asks
 * EveryDayTopBrain to load data unless the parent reports it is initialized, and the result comes
 * back as event-bus events that each instance filters by its own date string. On success a header
 * with the title is added, the adapter is attached and the feeds are added. Like taps go through
 * LikeStateBrain for logged-in users, and the resulting state-change event updates the like state
 * and count of each matching feed and redraws a visible row in place. Item taps open a detail
 * screen for auctions or styles.
 */
package com.telnenor.bluestone.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.EveryDayTopAdapter;
import com.telnenor.bluestone.eventbus.EveryDayTopEvent;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.model.EveryDayTop;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.EveryDayTopBrain;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollPageWrapper;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.everyday.EveryDayTopHeader;
import com.telnenor.bluestone.view.feed.BaseFeedView;

public class EveryDayTopFragment extends LoadingFragment
        implements AdapterView.OnItemClickListener, OnSeparateClickListener {
    private EveryDayTopAdapter adapter;
    private EveryDayTopBrain brain;
    private LikeStateBrain likeStateBrain;
    private ObjType objType;

    private PreferenceHelper preferenceHelper;

    private ListView listView;
    private EndlessScrollPageWrapper scrollWrapper;
    private String date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // The adapter, brains and preference helper are only created when arguments exist.
        if (bundle != null) {
            preferenceHelper = BeanContext.get(PreferenceHelper.class);
            objType = (ObjType) bundle.getSerializable("objType");
            // The date string identifies this tab; load events are matched against it.
            date = (String) bundle.getSerializable("date");
            adapter = new EveryDayTopAdapter(getActivity());
            adapter.setSeparateClickListener(this);
            brain = new EveryDayTopBrain(getSpiceManager2());
            likeStateBrain = new LikeStateBrain(getSpiceManager2());
        }

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.every_day_top, container, false);
        listView = (ListView) rootView.findViewById(R.id.every_day_top_list);
        scrollWrapper = new EndlessScrollPageWrapper(getActivity(), listView);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(EveryDayTopEvent.EveryDayTopListInitSuccessEvent event) {
        // Load events reach every instance, one per date tab, so only events for this fragment's
        // date are handled.
        if (event.getContent().equals(date)) {
            // A successful load with no data is shown as the empty state.
            if (brain.getData() == null) {
                showEmptyState();
            } else {
                onInitSuccess();
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(EveryDayTopEvent.EveryDayTopListInitFailEvent event) {
        if (event.getContent().equals(date)) {
            if (event.isNoNetworkError()) {
                showFailureMessage(R.string.error_nonet);
            } else {
                showFailureMessage(R.string.error_load_failed);
            }
        }

    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {
        // Only the resumed fragment toasts, so other tab instances receiving the same event stay
        // silent.
        if (isResumed()) {
            if (event.isNoNetworkError()) {
                ToastUtil.toast(getActivity(), R.string.error_nonet);
            } else {
                ToastUtil.toast(getActivity(), R.string.error_server);
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(final LikeOperationEvent.LikeStateChangeEvent event) {
        // A status of 0 is treated as a server error; any other status applies the change.
        if (event.oprResult.getStatus() == 0) {
            ToastUtil.toast(getActivity(), R.string.error_server);

        } else {
            // The adapter passes each matching feed and its position; the feed is always updated,
            // and the row is redrawn only when the position is not -1.
            adapter.forEachMatchingFeed(Long.valueOf(event.objectId), event.objType, new Callback() {
                @Override
                public void on(Object... args) {
                    Feed feed = (Feed) args[0];
                    int position = (Integer) args[1];

                    feed = updateLikeState(event.oprType.getOprType(), feed);
                    if (position != -1) {
                        refreshItemView(position, feed);
                    }
                }
            });
        }
    }

    @Override
    protected void onInitSuccess() {
        super.onInitSuccess();
        // Shows the list footer once loading is done.
        scrollWrapper.onLoadDoneShowFooter();
        bindData();
    }

    private void bindData() {
        final EveryDayTop everyDayTop = brain.getData();
        // The header is added before setAdapter, which ListView needs on older Android versions.
        addHeader(everyDayTop);
        listView.setAdapter(adapter);
        adapter.addFeeds(everyDayTop.getFindList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only loads when the parent reports the fragment is not initialized, so resuming a loaded
        // tab just hides the loading view.
        if (!isInitialized()) {
            loadData();
        } else {
            hideLoadingView();
        }
    }

    private void loadData() {
        showLoadingView();
        brain.initData(date, objType);
    }

    private void addHeader(EveryDayTop everyDayTop) {
        EveryDayTopHeader headerView = new EveryDayTopHeader(getActivity());
        headerView.fillTitle(everyDayTop);
        listView.addHeaderView(headerView);
    }

    @Override
    public void onSeparateClick(View v, int position) {
        final Feed feed = (Feed) adapter.getItem(position);
        switch (v.getId()) {
            case R.id.like_icon:
                onLikeClick(feed);
                break;
            case R.id.feed_isv_info_layout:
                Member member = feed.getMember();
                FashionistaDetailActivity.startActivity(getActivity(), member.getTaobaoNumId(), member.getTaobaoNickName());
                UTUtil.fashionistaDetailClicked(member.getTaobaoNumId());
                break;
            default:
                break;
        }
    }

    private void onLikeClick(Feed feed) {
        // Toggles the like: a liked feed sends DELETE, otherwise ADD.
        OprType oprType = OprType.ADD;
        if (feed.isLike()) {
            oprType = OprType.DELETE;
        }

        UTUtil.favorClicked(feed.getObjId(), ObjType.getObjType(feed.getObjType()), oprType);

        if (feed == null) {
            ToastUtil.toast(getActivity(), R.string.error_server);

        } else {
            // Users who are not logged in are sent to login with a hint instead of sending the
            // like request.
            if (!preferenceHelper.alreadyLoggedIn()) {
                NavUtilsWrapper.goToLoginActivity(getActivity(), getActivity().getResources().getString(R.string.login_hint_like));
            } else {
                likeStateBrain.handleLikeOpr(feed.getObjType(), feed.getObjId(), oprType.getOprType());
            }
        }

    }

    /**
     * DELETE lowers the count, never below zero (5 becomes 4, 0 stays 0); any other type raises it
     * by one. The new state is then copied into the nested style or item, chosen by the feed's
     * object type.
     */
    private Feed updateLikeState(int oprType, Feed feed) {
        if (feed == null) {
            return null;
        }

        if (oprType == OprType.DELETE.getOprType()) {
            feed.setIsLike(false);
            int like = 0;
            if (feed.getLike() - 1 >= 0) {
                like = feed.getLike() - 1;
            }
            feed.setLike(like);

        } else {
            feed.setIsLike(true);
            feed.setLike(feed.getLike() + 1);
        }

        if (feed.getObjType() == ObjType.STYLE.getTypeValue()) {
            feed.getStyle().setLikedByDefaultUser(feed.isLike());
            feed.getStyle().setLike(feed.getLike());
        }

        if (feed.getObjType() == ObjType.AUCTION.getTypeValue()) {
            feed.getItem().setLikedByDefaultUser(feed.isLike());
            feed.getItem().setLike(feed.getLike());
        }

        return feed;
    }

    /**
     * position is an adapter index. The first visible list position minus the header count gives
     * the first visible adapter index, clamped to 0 while the header is on screen. Example: one
     * header at the top, first visible 0, gives 0, and a feed at position 2 maps to child 2 - 0 +
     * 1 = 3. Scrolled to first visible 5, the index is 4, and position 6 maps to child 2 with no
     * offset.
     */
    private void refreshItemView(int position, Feed feed) {
        int firstVisiblePosition = 0;
        if (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() >= 0) {
            firstVisiblePosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        }
        // The bound is a list position, which counts the header, so the last visible feed is included.
        for (int i = firstVisiblePosition; i < listView.getLastVisiblePosition(); i++) {
            if (i == position) {
                ((BaseFeedView) listView.getChildAt((i - firstVisiblePosition) + getHeaderOffset())).setLikeState(feed);
                break;
            }
        }
    }

    /**
     * When the first child is a feed view, the header has scrolled off screen and does not occupy
     * a child slot.
     */
    private int getHeaderOffset() {
        if (listView.getChildAt(0) instanceof BaseFeedView) {
            return 0;
        }
        return listView.getHeaderViewsCount();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's adapter counts header rows, and header rows return null items, which the null
        // check skips.
        Object object = adapterView.getAdapter().getItem(position);

        if (object != null) {
            Feed feed = (Feed) object;
            switch (ObjType.getObjType(feed.getObjType())) {

                case AUCTION:
                    UTUtil.auctionDetailClicked(feed.getObjId());
                    Intent intent = new Intent();
                    // The detail activity is named at run time from the app's package name; the
                    // item id, member, share text and update time go along as extras.
                    intent.setComponent(new ComponentName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui.EveryDayTopAuctionDetailActivity"));
                    intent.putExtra("item_id", feed.getObjId());
                    intent.putExtra("member", feed.getMember());
                    intent.putExtra("share_desc", feed.getShareDesc());
                    intent.putExtra("share_time", feed.getUpdateTime());
                    getActivity().startActivity(intent);
                    break;
                case STYLE:
                    UTUtil.styleDetailClicked(feed.getObjId());
                    intent = new Intent();
                    // Styles open a separate detail target that only needs the style id.
                    intent.setComponent(new ComponentName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui.EveryDayTopStyleDetailAlias"));
                    intent.putExtra("style_id", feed.getObjId());
                    getActivity().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
