/*
 * Lists the members the logged-in user follows, with pull-to-refresh, endless scrolling and a
 * follow toggle on each row. FashionistaBrain holds the member list and the paging state, runs the
 * requests through the spice manager and reports progress by sending numbered messages to
 * UiHandler. UiHandler calls back into the activity to update the loading view, footer,
 * pull-to-refresh state and adapter. User actions flow the other way: refresh, scroll-to-end and
 * follow clicks call into the brain with the current user id and avatar width.
 * FollowOperationSuccessEvent updates a member's follow flag.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.FashionistaBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.EndlessScrollListener;
import com.telnenor.bluestone.view.FollowStateView;
import com.telnenor.bluestone.view.FooterLoadingView;
import com.telnenor.bluestone.view.LoadingView;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FollowingListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, EndlessScrollListener.OnLoadMoreListener, OnSeparateClickListener, OnRefreshListener {

	private PreferenceHelper preferenceHelper;
	private UiHandler handler;
	private FashionistaBrain brain;

	private FollowingAdapter followingAdapter;
	private PullToRefreshLayout pullToRefreshLayout;

	private ListView listView;
	private LoadingView loadingView;

	private int avatarWidth;
	private EndlessScrollListener scrollListener;
	private FooterLoadingView footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_following_list);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP
						| ActionBar.DISPLAY_SHOW_TITLE);
		// Derived once from the large avatar size and passed with every brain request.
		avatarWidth = DisplayUtils.getSuitableAvatarWidth(getResources()
				.getDimensionPixelSize(R.dimen.avatar_size_large));
		preferenceHelper = BeanContext.get(PreferenceHelper.class);

		// The handler keeps only a weak reference to the activity, so queued messages do not keep
		// a finished activity reachable. The brain receives the handler in its constructor.
		handler = new UiHandler(this);
		brain = new FashionistaBrain(getSpiceManager(), handler);
		followingAdapter = new FollowingAdapter(this, brain.getMemberFollowList());

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
		listView = (ListView) findViewById(R.id.following_list_view);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		footerView = new FooterLoadingView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(params);
		// On older Android versions a footer can only be added after setAdapter if one was present
		// when the adapter was set. It is therefore added here and removed right after, and shown
		// again only while loading or at the end of the list.
		listView.addFooterView(footerView);
		followingAdapter.setSeparateClickListener(this);
		listView.setAdapter(followingAdapter);
		listView.removeFooterView(footerView);

		// The scroll listener asks canWeLoadMore and calls onLoadMore. Every completion path below
		// calls setLoadMoreComplete so that it can trigger again.
		scrollListener = new EndlessScrollListener(0);
		scrollListener.setOnLoadMoreListener(this);
		listView.setOnScrollListener(scrollListener);

		listView.setOnItemClickListener(this);

		ActionBarPullToRefresh.from(this)
				.theseChildrenArePullable(listView).listener(this)
				.setup(pullToRefreshLayout);

		// Without a login no request is made and the views stay in their initial state. The stored
		// user id must parse as a long, here and in the other brain calls.
		if (preferenceHelper.alreadyLoggedIn()) {
			brain.initFollowingList(Long.parseLong(preferenceHelper.getCurrentUserId()), avatarWidth);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes up to TabMainActivity rather than simply finishing.
			NavUtils.navigateUpTo(this, new Intent(this, TabMainActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean canWeLoadMore() {
		return brain.hasMore();
	}

	@Override
	public void onLoadMore() {
		// Paging state lives in the brain. This call only supplies the user and the avatar width.
		brain.moreFollowingList(Long.parseLong(preferenceHelper.getCurrentUserId()), avatarWidth);
	}

	/**
	 * Adapter over the member list handed in at construction. The position doubles as the item id.
	 */
	static class FollowingAdapter extends BaseAdapter {

		/**
		 * Held weakly. getView inflates rows with it, so it relies on the activity still being
		 * alive while the list draws.
		 */
		private WeakReference<FollowingListActivity> activityRef;
		private List<Member> members;
		private OnSeparateClickListener separateClickListener;

		public FollowingAdapter(FollowingListActivity activity,
				List<Member> members) {
			super();
			this.activityRef = new WeakReference<FollowingListActivity>(
					activity);
			this.members = members;
		}

		public void setSeparateClickListener(
				OnSeparateClickListener separateClickListener) {
			this.separateClickListener = separateClickListener;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int i) {
			return members.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				FollowingListActivity activity = activityRef.get();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.list_item_following_list, parent, false);
				holder = new ViewHolder(convertView);
				// The listener is attached once per inflated row and reads the position from the
				// view's tag. The tag is rewritten on every bind below, so a recycled row reports
				// its current position.
				holder.followStateView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (separateClickListener != null) {
									separateClickListener.onSeparateClick(view,
											(Integer) view.getTag());
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.followStateView.setTag(i);
			holder.avatarView.setTag(i);
			Member item = (Member) getItem(i);

			// An empty avatar URL loads the default drawable directly. Otherwise the default
			// serves as both placeholder and error image.
			if (TextUtils.isEmpty(item.getAvatar())) {
				TaoImageLoader.load(R.drawable.default_avatar_big).into(holder.avatarView);
			} else {
				TaoImageLoader.load(item.getAvatar())
						.placeholder(R.drawable.default_avatar_big)
						.error(R.drawable.default_avatar_big)
						.into(holder.avatarView);
			}
			holder.nickView.setText(item.getTaobaoNickName());
			// The summary is rendered as HTML.
			holder.summaryView.setText(HtmlWrapper.fromHtml(item.getSummary()));
			if (item.isFollowing()) {
				holder.followStateView.toFollowed();
			} else {
				holder.followStateView.toUnFollow();
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView avatarView;
		TextView nickView;
		TextView summaryView;
		FollowStateView followStateView;

		public ViewHolder(View view) {
			this.avatarView = (ImageView) view.findViewById(R.id.avatar_view);
			this.nickView = (TextView) view.findViewById(R.id.nick_view);
			this.summaryView = (TextView) view.findViewById(R.id.summary_view);
			this.followStateView = (FollowStateView) view.findViewById(R.id.follow_state_view);
		}
	}


	/**
	 * Called from a row's follow button with the position stored in its tag. Only the follow-state
	 * view is acted on, and other ids are ignored.
	 */
	@Override
	public void onSeparateClick(View view, int position) {
		Member member = (Member) followingAdapter.getItem(position);
		switch (view.getId()) {
			case R.id.follow_state_view:
				toggleFollow(member);
				break;

		}
	}

	/**
	 * Logs the click with the matching operation type and asks the brain to follow or unfollow.
	 * The row is not changed here; it is redrawn by onEvent or by a handler message that calls
	 * notifyDataSetChanged.
	 */
	private void toggleFollow(Member member) {
		if (member.isFollowing()) {
			UTUtil.followClicked(member.getTaobaoNumId(), OprType.DELETE);
			brain.unFollow(member.getTaobaoNumId());
		} else {
			UTUtil.followClicked(member.getTaobaoNumId(), OprType.ADD);
			brain.follow(member.getTaobaoNumId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		// Read through the list's own adapter, which returns null for the footer position, so the
		// null check skips footer clicks.
		Object object = parent.getAdapter().getItem(i);
		if (object != null) {
			Member item = (Member) object;
			UTUtil.fashionistaDetailClicked(item.getTaobaoNumId());
			FashionistaDetailActivity.startActivity(this,	item.getTaobaoNumId(), item.getTaobaoNickName());
		}
	}

	/**
	 * Sets the flag on the first member whose id matches the event's object id, then redraws. If
	 * no member matches, only the redraw happens.
	 */
	public void onEvent(FollowOperationSuccessEvent event) {
		for (Member member : brain.getMemberFollowList()) {
			if (member.getTaobaoNumId() == event.objectId) {
				member.setFollowing(event.followed);
				break;
			}
		}
		followingAdapter.notifyDataSetChanged();
	}

	/**
	 * Used after a page is appended: footer first, then the rows, then the scroll listener is
	 * re-armed.
	 */
	private void refreshViews() {
		updateFooter();
		followingAdapter.notifyDataSetChanged();
		scrollListener.setLoadMoreComplete();
	}

	private void showLoadMoreError(SpiceException spiceException) {
		if (spiceException instanceof NoNetworkException) {
			ToastUtil.toast(this, R.string.network_error);
		} else {
			ToastUtil.toast(this, R.string.load_failed);
		}
		// The footer is removed rather than switched to the end view, so a later scroll can retry
		// once setLoadMoreComplete re-arms the listener.
		listView.removeFooterView(footerView);
		scrollListener.setLoadMoreComplete();
	}

	private void showFooterLoading() {
		// Guards against adding the footer twice. This is the only footer the list gets, so a
		// count of zero means it is currently removed.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		footerView.showLoadingView();
	}

	private void onRefreshSuccess() {
		pullToRefreshLayout.setRefreshComplete();
		followingAdapter.notifyDataSetChanged();
		// An empty result hides the list and shows the empty state. A non-empty one makes the list
		// visible again, since an earlier empty refresh may have hidden it.
		if (brain.getMemberFollowList().isEmpty()) {
			loadingView.showEmpty();
			listView.setVisibility(View.GONE);
		} else {
			loadingView.dismiss();
			listView.setVisibility(View.VISIBLE);
			updateFooter();
		}
		scrollListener.setLoadMoreComplete();
	}

	private void onRefreshError(SpiceException spiceException) {
		pullToRefreshLayout.setRefreshComplete();
		if (spiceException instanceof NoNetworkException) {
			ToastUtil.toast(this, R.string.network_error);
		} else {
			ToastUtil.toast(this, R.string.load_failed);
		}
		scrollListener.setLoadMoreComplete();
	}

	/**
	 * Unlike onRefreshSuccess, this leaves the list's visibility unchanged.
	 */
	private void onInitialLoadSuccess() {
		if (brain.getMemberFollowList().isEmpty()) {
			loadingView.showEmpty();
		} else {
			loadingView.dismiss();
			followingAdapter.notifyDataSetChanged();
			updateFooter();
		}
		scrollListener.setLoadMoreComplete();
	}

	@Override
	public void onRefreshStarted(View view) {
		brain.refreshFollowingList(Long.parseLong(preferenceHelper.getCurrentUserId()), avatarWidth);
	}

	/**
	 * The end view shows only when the brain has no more pages. While more exist the footer is
	 * removed, and showFooterLoading adds it back during a load.
	 */
	private void updateFooter() {
		if (!brain.hasMore()) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
			footerView.showEndView();
		} else {
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * The network toast is shown only for NoNetworkException. In every case the loading view shows
	 * the load-failed text in its empty state.
	 */
	private void onInitialLoadError(SpiceException spiceException) {
		if (spiceException instanceof NoNetworkException) {
			ToastUtil.toast(this, R.string.network_error);
		}
		loadingView.showEmpty(getString(R.string.load_failed));
		scrollListener.setLoadMoreComplete();
	}

	/**
	 * Ignores every message once the weakly held activity has been collected.
	 */
	static class UiHandler extends Handler {
		private WeakReference<FollowingListActivity> activityRef;

		public UiHandler(FollowingListActivity activity) {
			this.activityRef = new WeakReference<FollowingListActivity>(
					activity);
		}

		// message codes are sent by FashionistaBrain
		@Override
		public void handleMessage(Message msg) {
			FollowingListActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// Each code calls one activity method. Exceptions arrive as a Serializable stored
				// under the key exception in the message data.
				case 1285:
					activity.onInitialLoadSuccess();
					break;
				case 1284:
					activity.onInitialLoadError((SpiceException) msg.getData()
							.getSerializable("exception"));
					break;
				case 1283:
					if (activity.loadingView != null) {
						activity.loadingView.showLoading();
					} else {
						// Re-sent every 50 ms until loadingView has been assigned.
						sendEmptyMessageDelayed(1283, 50);
					}
					break;
				case 1286:
					activity.showFooterLoading();
					break;
				case 1287:
					activity.showLoadMoreError((SpiceException) msg.getData()
							.getSerializable("exception"));
					break;
				case 1288:
					activity.refreshViews();
					break;
				case 1296:
					activity.onRefreshError((SpiceException) msg.getData()
							.getSerializable("exception"));
					break;
				case 1297:
					activity.onRefreshSuccess();
					break;
				// Both of these codes only redraw the rows.
				case 1300:
					activity.followingAdapter.notifyDataSetChanged();
					break;
				case 1303:
					activity.followingAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
