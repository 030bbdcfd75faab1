/*
 * Shows the logged-in user's profile header above a sticky-header list of feeds, or a login prompt
 * when the stored login flag is off. Loading runs as a chain of event callbacks. The member-info
 * brain loads or refreshes the member, and its success event starts the follow-list brain's init
 * or refresh. The list's success event then draws the header and fills the adapter.
 * Pull-to-refresh restarts the same chain, the endless-scroll wrapper asks the follow-list brain
 * for further pages, and like taps go through the like-state brain, whose result event updates the
 * matching Feed and its visible row.
 */
package com.telnenor.bluestone.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.PersonalFollowListAdapter;
import com.telnenor.bluestone.eventbus.FollowListEvent;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.PersonalEvent;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.IsvFeedType;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FashionistaInfoBrain;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.model.brain.PersonFollowListBrain;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.ui.LoginDialog;
import com.telnenor.bluestone.ui.SettingsActivity;
import com.telnenor.bluestone.ui.StyleDetailActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollPageWrapper;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.feed.BaseFeedView;
import com.telnenor.bluestone.view.personal.PersonalHeaderView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PersonalFragment extends LoadingFragment implements
        AdapterView.OnItemClickListener, EndlessScrollPageWrapper.OnLoadMoreListener, OnSeparateClickListener,
        OnRefreshListener {

    /**
     * Holds the feed list and paging state; its getFeedList and isHasMore are read after each list
     * event.
     */
    private PersonFollowListBrain followListBrain;
    private LikeStateBrain likeStateBrain;
    /**
     * Holds the loaded Member, which the header, the follow-count handler and onResume all read.
     */
    private FashionistaInfoBrain fashionistaInfoBrain;
    private PersonalFollowListAdapter adapter;
    private PreferenceHelper preferenceHelper;

    private StickyListHeadersListView listView;
    private PersonalHeaderView headerView;

    private EndlessScrollPageWrapper scrollWrapper;
    
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the settings item appears.
        setHasOptionsMenu(true);
        
        preferenceHelper = BeanContext.get(PreferenceHelper.class);
        
        adapter = new PersonalFollowListAdapter(getActivity());
        
        // The avatar size is derived from a dimension resource, so the brain can request images
        // sized for this screen.
        fashionistaInfoBrain = new FashionistaInfoBrain(getSpiceManager2(),
        		DisplayUtils.getSuitableAvatarWidth(getResources().getDimensionPixelSize(R.dimen.default_avatar_width)));

        likeStateBrain = new LikeStateBrain(getSpiceManager2());

        // Uses the smaller 44 avatar dimension for list rows and limits the feed to the object
        // types from IsvFeedType.getUserFeedObjs().
        followListBrain = new PersonFollowListBrain(getSpiceManager2(),
        		DisplayUtils.getSuitableAvatarWidth(getResources().getDimensionPixelSize(R.dimen.avatar_width_44)), 
                IsvFeedType.getUserFeedObjs());
        
        // Clicks on parts of a row (like icon, author block) reach onSeparateClick, apart from
        // whole-row clicks handled by onItemClick.
        adapter.setOnSeparateClickListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
        View rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        
        // The not-logged-in layout; updateLoginState shows either it or the list, never both.
        emptyView = rootView.findViewById(R.id.not_login_layout);
        rootView.findViewById(R.id.not_login_button).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Dismiss fires whether or not the login succeeded, so the callback re-reads the
                 // login flag instead of assuming a session.
                 LoginDialog.open(getActivity(), R.style.LoginDialogTheme, new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialog) {
                         updateLoginState();
                     }
                 });
             }
         });

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        
        headerView = new PersonalHeaderView(getActivity());
        // The header takes list position 0, so list positions are offset from adapter positions by
        // getHeaderViewsCount, which refreshVisibleLikeState corrects for.
        listView.addHeaderView(headerView);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        scrollWrapper = new EndlessScrollPageWrapper(getActivity(), listView);
        scrollWrapper.setOnLoadMoreListener(this);

        // Pull-to-refresh is attached to the inner ListView that the sticky-header view wraps, not
        // to the wrapper itself.
        setupPullToRefresh(this, listView.getWrappedList());
        
        applyTopPadding();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        // The action bar may have been hidden elsewhere (SaleFragment hides it), so it is shown
        // again and set to the logo and home style.
        if (!actionBar.isShowing()) {
            actionBar.show();
        }

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are switched first, so a logged-out user sees the login prompt and nothing is
        // loaded.
        updateLoginState();
        if (preferenceHelper.alreadyLoggedIn()) {
            // When the member is already loaded, the cached data is only redrawn with no network
            // call; otherwise the full load chain starts.
            if (isInitialized() && fashionistaInfoBrain.getMember() != null) {
                updateHeader();
                refreshAdapterList();
            } else {
                loadMemberInfo();
            }
        }
    }

    @Override
    public String getPageName() {
    	return "Personal";
    }
    
    ////////////////////////fashionistaInfoBrain///////////////////////////

    public void onEvent(PersonalEvent.PersonalMemberInitSuccessEvent event) {
        // A successful init without a member shows the empty state and does not fetch the list.
        if (fashionistaInfoBrain.getMember() == null) {
            showEmptyState();
        } else {
            // fetch list
            followListBrain.initData();
        }
    }

    public void onEvent(PersonalEvent.PersonalMemberInitFailEvent event) {
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
            showFailureMessage(R.string.error_no_network);
        } else {
        	// represent session expired
        	Throwable cause = event.getException().getCause();
        	// An ERR_GET_SESSION code on the wrapped ServerException is treated as an expired
        	// session: the loading view is hidden and the login flag picks the view, instead of a
        	// server error being shown.
        	if (cause instanceof ServerException && "ERR_GET_SESSION".equals(((ServerException) cause).getRetCode())) {
            	updateLoginState();
            } else {
            	 ToastUtil.toast(getActivity(), R.string.error_server);
                 showFailureMessage(R.string.error_server);
            }
            
        }
    }

    /**
     * A failed refresh stops the spinner and shows a toast, so the content already shown stays in place.
     */
    public void onEvent(PersonalEvent.PersonalMemberRefreshFailEvent event) {
        completeRefresh();
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
        } else {
            ToastUtil.toast(getActivity(), R.string.error_server);
        }
    }

    /**
     * The refresh spinner keeps running here, because it is stopped only by the follow-list
     * refresh events or a member refresh failure.
     */
    public void onEvent(PersonalEvent.PersonalMemberRefreshSuccessEvent event) {
        if (fashionistaInfoBrain.getMember() == null) {
            showEmptyState();
        } else {
            followListBrain.refresh();
        }
    }

    /////////////////////follow list///////////////////////////////

    public void onEvent(FollowListEvent.FollowListInitFailEvent event) {
        if(event.isNoNetworkError()){
            showFailureMessage(R.string.error_no_network);
            ToastUtil.toast(getActivity(), R.string.error_no_network);
        } else {
	        Throwable cause = event.getException().getCause();
	        if (cause instanceof ServerException && "ERR_GET_SESSION".equals(((ServerException) cause).getRetCode())) {
	    		updateLoginState();
	    	} else {
	    		showFailureMessage(R.string.error_server);
	    		ToastUtil.toast(getActivity(), R.string.error_server);
	    	}
        }
    }

    /**
     * The header is drawn and the first page appended. refreshAdapterList then either shows the
     * wrapper's empty state or notifies the list.
     */
    public void onEvent(FollowListEvent.FollowListInitSuccessEvent event) {
        onInitSuccess();
        updateHeader();
        updateFollowList();
        refreshAdapterList();
    }

    public void onEvent(FollowListEvent.FollowListMoreFailEvent event) {
        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
            // The scroll wrapper takes the message so its footer can show the failure in place of
            // the loading row.
            scrollWrapper.onLoadFail(R.string.error_no_network);
        } else {
            ToastUtil.toast(getActivity(), R.string.error_server);
            scrollWrapper.onLoadFail(R.string.error_server);
        }

    }

    public void onEvent(FollowListEvent.FollowListMoreSuccessEvent event) {
        // The wrapper is told first so it can accept the next load-more request. The new feeds are
        // then appended.
        scrollWrapper.onLoadSuccess();
        updateFollowList();
        refreshAdapterList();
    }

    public void onEvent(FollowListEvent.FollowListRefreshFailEvent event) {

        completeRefresh();

        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
        } else {
            ToastUtil.toast(getActivity(), R.string.error_server);
        }
    }

    public void onEvent(FollowListEvent.FollowListRefreshSuccessEvent event) {

        completeRefresh();

        updateHeader();

        // Clearing first makes the refreshed list replace the old rows instead of being appended
        // after them.
        adapter.clearFeeds();

        updateFollowList();

        refreshAdapterList();
    }

    public void onEventMainThread(SessionChangeEvent event) {
        // A session change restarts the whole load chain; loadMemberInfo does nothing if the user
        // is now logged out.
        loadMemberInfo();
    }

    public void onEvent(FollowOperationSuccessEvent event) {

        // The count is adjusted by one locally, with no refetch. For example, 10 following and a
        // follow event gives 11, and an unfollow gives 9; the header is then redrawn.
        int followingNum = fashionistaInfoBrain.getMember().getFollowingNum();

        if (event.followed) {
            followingNum += 1;
        } else {
            followingNum -= 1;
        }

        fashionistaInfoBrain.getMember()
                .setFollowingNum(followingNum);

        updateHeader();
    }

    //////////////////////////like state ///////////////////////////

    public void onEvent(LikeOperationEvent.LikeOperationFailEvent event) {

        // Only a resumed fragment reports a failure, so no toast appears while this screen is not
        // in front.
        if (!isResumed()) {
            return;
        }

        if (event.isNoNetworkError()) {
            ToastUtil.toast(getActivity(), R.string.error_no_network);
        } else {
            ToastUtil.toast(getActivity(), R.string.error_like_failure);
        }
    }

    public void onEvent(final LikeOperationEvent.LikeStateChangeEvent event) {

        // A status of 0 in the operation result counts as a failed like, and the feed is left
        // unchanged.
        if (event.oprResult.getStatus() == 0) {
            ToastUtil.toast(getActivity(), R.string.error_like_failure);
            return;
        }

        // The adapter finds the feed by id and type and passes it with its position.
        // applyLikeChange changes that Feed object itself, and a position of -1 skips only the row
        // redraw.
        adapter.callbackFeed(Long.valueOf(event.objectId), event.objType,
                new Callback() {
                    @Override
                    public void on(Object... args) {
                        Feed feed = (Feed) args[0];
                        int position = (Integer) args[1];
                        Feed updatedFeed = applyLikeChange(event.oprType.getOprType(), feed);
                        if (position != -1) {
                            refreshVisibleLikeState(position, updatedFeed);
                        }
                    }
                });
    }

    @Override
    public void onRefreshStarted(View view) {
    	refreshMemberInfo();
    }

    @Override
    public boolean hasMore() {
        // Read by the scroll wrapper to decide whether to ask for another page; the page arrives
        // as a FollowListMore event.
        return followListBrain.isHasMore();
    }

    @Override
    public void onLoadMore() {
        followListBrain.more();
    }

    // //////////////////////////private methods ///////////////////////////////

    private void loadMemberInfo() {
        // The loading view appears only when a request is actually sent; when logged out this does
        // nothing.
        if (preferenceHelper.alreadyLoggedIn()) {
            showLoadingView();
            fashionistaInfoBrain.loadMemberInfo();
        }
    }
    
    private void refreshMemberInfo() {
    	if (preferenceHelper.alreadyLoggedIn()) {
    		// Unlike loadMemberInfo, no loading view is shown here, because the pull-to-refresh
    		// spinner marks progress.
    		fashionistaInfoBrain.refreshMemberInfo();
    	}
    }

    private void updateFollowList() {
        List<Feed> feedList = followListBrain.getFeedList();
        adapter.addFeeds(feedList);
    }

    private void updateHeader() {
        Member member = fashionistaInfoBrain.getMember();
        headerView.updateHeaderView(member);
    }

    private void refreshAdapterList() {
        // With no rows, the scroll wrapper shows its empty state and the adapter is not notified.
        if (adapter.getCount() == 0) {
            scrollWrapper.onLoadEmpty();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // ////////////////////////options menu ///////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_personal, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.action_settings:
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // //////////////////////////View Click Listeners ///////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object obj = parent.getAdapter().getItem(position);
        // Rows without a feed item, such as the header, give null and are ignored.
        if (obj == null) {
            return;
        }
        Feed feed = (Feed) obj;
        // Only STYLE and ALBUM open a detail screen, each after logging the click; any other type
        // does nothing.
        switch (ObjType.getObjType(feed.getObjType())) {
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

    @Override
    public void onSeparateClick(View v, int position) {
    	// Here position is an adapter position, with no header offset, so it is read from the
    	// adapter directly.
    	Feed feed = (Feed) adapter.getItem(position);
    	 switch (v.getId()) {
    	 	case R.id.like_icon:
                toggleLike(feed);
                break;
            case R.id.feed_isv_info_layout:
                Member member = feed.getMember();
                FashionistaDetailActivity.startActivity(getActivity(), member.getTaobaoNumId(), member.getTaobaoNickName());
                UTUtil.fashionistaDetailClicked(member.getTaobaoNumId());
                break;
    	 }
    }
    

    private void toggleLike(Feed feed) {

        if (feed == null) {
            ToastUtil.toast(getActivity(), R.string.error_like_failure);
            return;
        }

        // A logged-out user is sent to login and no request is sent.
        if (!preferenceHelper.alreadyLoggedIn()) {
            NavUtilsWrapper.goToLoginActivity(getActivity());
            return;
        }

        OprType oprType;

        // The operation is the opposite of the current state. The feed itself changes only when
        // LikeStateChangeEvent arrives.
        if (feed.isLike()) {
            oprType = OprType.DELETE;
        } else {
            oprType = OprType.ADD;
        }

        UTUtil.favorClicked(feed.getObjId(),
                ObjType.getObjType(feed.getObjType()), oprType);

        likeStateBrain.handleLikeOpr(feed.getObjType(), feed.getObjId(),
                oprType.getOprType());
    }
    

    private Feed applyLikeChange(int oprType, Feed feed) {

        if (feed == null) {
            return null;
        }

        // No copy is made: the passed feed is changed in place and returned. Any type other than
        // DELETE counts as an add.
        Feed updatedFeed = feed;
        if (oprType == OprType.DELETE.getOprType()) {
            updatedFeed.setIsLike(false);
            // The count never goes below zero. A count of 5 becomes 4 on DELETE, and a count of 0
            // stays 0.
            updatedFeed.setLike(feed.getLike() - 1 >= 0 ? feed.getLike() - 1 : 0);
        } else {
            updatedFeed.setIsLike(true);
            updatedFeed.setLike(feed.getLike() + 1);
        }

        // update the style or album object content
        if (updatedFeed.getObjType() == ObjType.STYLE.getTypeValue()) {
            updatedFeed.getStyle().setLikedByDefaultUser(updatedFeed.isLike());
            updatedFeed.getStyle().setLike(updatedFeed.getLike());
        }
        if (updatedFeed.getObjType() == ObjType.ALBUM.getTypeValue()) {
            updatedFeed.getCollect().setLikedByDefaultUser(updatedFeed.isLike());
            updatedFeed.getCollect().setLikeNum(updatedFeed.getLike());
        }

        return updatedFeed;
    }
    

    private void refreshVisibleLikeState(int position, Feed feed) {

        // This position representing the item membership in adapter, not item membership of
        // listView
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int last = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();

        first = first < 0 ? 0 : first;

        for (int index = first; index <= last; index++) {
            if (index == position) {
            	WrapperView wrapper = (WrapperView) listView.getListChildAt(index - first);
                BaseFeedView feedView = (BaseFeedView) wrapper.getItem();
                feedView.setLikeState(feed);
                break;
            }
        }
    }

    private void updateLoginState() {
        // Always hides the loading view, so this also ends any load that was in progress when the
        // session was lost.
        hideLoadingView();
    	if (preferenceHelper.alreadyLoggedIn()) {
    		emptyView.setVisibility(View.GONE);
    		listView.setVisibility(View.VISIBLE);
    	} else {
    		emptyView.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
    	}
    }
}
