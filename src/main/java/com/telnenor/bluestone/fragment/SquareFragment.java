/*
 * Shows a paged, sticky-header list of squares whose data is loaded and held by SquareBrain. The
 * fragment asks the brain to init, load more or refresh, and the brain's results come back as
 * SquareEvent objects handled by the onEvent methods. Those handlers append brain.getData() to the
 * adapter, show an empty or failure state, or update the paging wrapper. Like-state events change
 * a Collect in place, mark its Square dirty in the brain and redraw the row if it is on screen.
 * The brain's cache is updated on each pause.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.SquareListAdapter;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.eventbus.SquareEvent;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.model.brain.SquareBrain;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.view.EndlessScrollPageWrapper;
import com.telnenor.bluestone.view.square.SquareListItemView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SquareFragment extends LoadingFragment implements EndlessScrollPageWrapper.OnLoadMoreListener, OnRefreshListener

{

	private EndlessScrollPageWrapper scrollWrapper;

	private StickyListHeadersListView listView;

	private SquareListAdapter adapter;

	private SquareBrain brain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adapter and brain are created in onCreate, so loaded rows survive recreation of the
		// view.
		adapter = new SquareListAdapter(getActivity());
		brain = new SquareBrain(getSpiceManager2());
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		listView = (StickyListHeadersListView) view.findViewById(R.id.squareListView);
		scrollWrapper = new EndlessScrollPageWrapper(getActivity(), listView, 2);
		// The wrapper asks hasMore and calls onLoadMore as the user nears the end of the list.
		scrollWrapper.setOnLoadMoreListener(this);
		listView.setAdapter(adapter);
		// Pull-to-refresh is attached to the inner list wrapped by the sticky-header view.
		setupPullToRefresh(this, listView.getWrappedList());
		return view;
	}

	public void onEvent(SquareEvent.SquareInitSuccessEvent event) {
		// Null data shows the empty state instead of binding rows.
		if (brain.getData() == null) {
			showEmptyState();
		} else {
			onInitSuccess();
		}
	}

	public void onEvent(SquareEvent.SquareInitFailEvent event) {
		if (event.isNoNetworkError()) {
			showFailureMessage(R.string.network_unavailable);
		} else {
			showFailureMessage(R.string.load_failed);
		}
	}

	public void onEvent(SquareEvent.SquareLoadMoreSuccessEvent event) {
		bindDataToAdapter();
		if (brain.isHasMore()) {
			scrollWrapper.onLoadSuccess();
		} else {
			scrollWrapper.onNoMore();
		}
	}

	public void onEvent(SquareEvent.SquareLoadMoreFailEvent event) {
		// A network error only toasts, while any other error also puts the wrapper into its
		// failure state.
		if (event.isNoNetworkError()) {
			ToastUtil.toast(getActivity(), R.string.network_unavailable);
		} else {
			ToastUtil.toast(getActivity(), R.string.load_failed);
			scrollWrapper.onLoadFail(R.string.load_failed);
		}
	}

	public void onEvent(final LikeOperationEvent.LikeStateChangeEvent event) {
		// A status of 0 is treated as a failed like or unlike, and nothing is changed.
		if (event.oprResult.getStatus() == 0) {
			ToastUtil.toast(getActivity(), R.string.operation_fail);
		} else {
			if (event.objType == ObjType.ALBUM) {
				// Only album likes are applied. The callback gets the owning Square, the Collect
				// and the adapter position, which is -1 when that row is not drawn.
				adapter.applyToCollect(event.objectId, new Callback() {
					@Override
					public void on(Object... params) {
						Square s = (Square) params[0];
						brain.recordDirtyData(s);
						Collect c = (Collect) params[1];
						updateLikeState(c, event.oprType);
						int position = (Integer) params[2];
						if (position != -1) {
							updateVisibleLikeItem(position, c);
						}
					}
				});
			}
		}
	}

	public void onEvent(SquareEvent.SquareRefreshFailEvent event) {
		completeRefresh();
		if (event.isNoNetworkError()) {
			ToastUtil.toast(getActivity(), R.string.network_unavailable);
		} else {
			ToastUtil.toast(getActivity(), R.string.load_failed);
		}
	}

	public void onEvent(SquareEvent.SquareRefreshSuccessEvent event) {
		completeRefresh();
		if (brain.getData() == null) {
			// Refresh clears the adapter before rebinding, so the new first page does not
			// duplicate old rows.
			adapter.clear();
			adapter.notifyDataSetChanged();
			showEmptyState();
		} else {
			adapter.clear();
			bindDataToAdapter();
		}
	}

	/**
	 * DELETE unlikes and decrements, clamped at zero, so a count of 0 stays 0; any other operation
	 * likes and adds one.
	 */
	private void updateLikeState(Collect collect, OprType type) {
		if (collect != null) {
			if (type == OprType.DELETE) {
				collect.setLikedByDefaultUser(false);
				int num = collect.getLikeNum() - 1 >= 0 ? (collect.getLikeNum() - 1) : 0;
				collect.setLikeNum(num);
			} else {
				collect.setLikedByDefaultUser(true);
				collect.setLikeNum(collect.getLikeNum() + 1);
			}
		}
	}

	private void updateVisibleLikeItem(int position, Collect c) {
		// The first visible position is shifted by the header count and floored at 0, and the
		// target child is found at position minus first. Example: first 5, no headers, position 7
		// gives child 2.
		int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		if (first < 0) {
			first = 0;
		} else {
			first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		}
		int last = listView.getLastVisiblePosition();
		for (int i = first; i <= last; i++) {
			// Rows outside the visible range are not redrawn here.
			if (i == position) {
				SquareListItemView view = (SquareListItemView) ((WrapperView) listView.getListChildAt(i - first)).getItem();
				view.setCollectLikeState(c);
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) getActivity()).getSupportActionBar().hide();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is already loaded, so hide the spinner and stop paging once nothing more remains.
		if (!isInitialized()) {
			loadInitialData();
		} else {
			hideLoadingView();
			if (!brain.isHasMore()) {
				scrollWrapper.onNoMore();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lets the brain store its current data, including squares marked dirty by like changes.
		brain.updateCache();
	}

	private void loadInitialData() {
		showLoadingView();
		brain.initData();
	}

	@Override
	protected void onInitSuccess() {
		super.onInitSuccess();
		bindDataToAdapter();
	}

	@Override
	public boolean hasMore() {
		return brain.isHasMore();
	}

	@Override
	public void onLoadMore() {
		brain.loadMore();
	}

	private void bindDataToAdapter() {
		// Appends rather than replaces, so callers clear the adapter first when a full reload is
		// wanted.
		adapter.addSquare(brain.getData());
	}

	@Override
	public void onRefreshStarted(View view) {
		brain.refresh();
	}

	@Override
	public String getPageName() {
		return "Square";
	}
}
