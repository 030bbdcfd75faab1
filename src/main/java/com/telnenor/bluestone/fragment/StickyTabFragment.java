/*
 * Base for tab pages that report their list's scroll offset while the list is being scrolled. Each
 * tab sends the offset with its tab index over the shared event bus as two events, a position sync
 * and a scroll adjust.
 */
package com.telnenor.bluestone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.telnenor.bluestone.eventbus.AdjustScrollEvent;
import com.telnenor.bluestone.eventbus.SynchronizeScrollPositionEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.utils.AliLog;

import de.greenrobot.event.EventBus;

public abstract class StickyTabFragment extends LoadingFragment implements AbsListView.OnScrollListener {

	private static final String logTag = StickyTabFragment.class.getSimpleName();
	private int scrollState;

	protected int tabIndex;

	/**
	 * Height counted once the list is past its first row; defaults to 300 unless
	 * setPlaceHolderHeight changes it.
	 */
	private int placeholderHeight = 300;

	private EventBus eventBus;

	public int getPlaceHolderHeight() {
		return placeholderHeight;
	}

	public void setPlaceHolderHeight(int height) {
		placeholderHeight = height;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabIndex = bundle.getInt("index");
		}
		eventBus = BeanContext.get(EventBus.class);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing is posted while the list is idle, so settling never sends offsets.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int offset = 0;

			View c = view.getChildAt(0); // this is the first visible row

			if (c != null) {
				int scrollY = -1 * c.getTop();

				int firstIndex = view.getFirstVisiblePosition();

				// Rows above the first one are assumed to share its height. Example: placeholder
				// 300, first index 2, row height 100, top -40 gives 300 + 200 + 40 = 540.
				offset = firstIndex >= 1 ? getPlaceHolderHeight() : 0;
				offset += firstIndex * c.getHeight() + scrollY;

				AliLog.LogD(logTag, "firstVisibleItem : " + firstVisibleItem + ", visibleItemCount : " + visibleItemCount
						+ ", totalItemCount : " + totalItemCount + ", top : " + c.getTop());
			}

			eventBus.post(new SynchronizeScrollPositionEvent(tabIndex, offset));
			eventBus.post(new AdjustScrollEvent(tabIndex, offset));
		}
	}
}
