/*
 * Holds one page of a feed list: the Feed items, a flag saying whether more remain, and the head
 * and tail cursors, each behind a plain getter and setter. Until the setters run, the flag is
 * false, both cursors are 0 and the list is null.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Feed;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoUserFeedListResponseData implements IMTOPDataObject {
	/**
	 * Feed列表是否有更多
	 */
	private boolean mHasMoreFeed;
	/**
	 * 从头部向前加载的游标
	 */
	private long mHeadCursor;
	/**
	 * 向后加载游标
	 */
	private long mTailcursor;
	/**
	 * Feed列表
	 */
	private List<Feed> mFeedList;

	public List<Feed> getFeedList() {
		return mFeedList;
	}

	public void setFeedList(List<Feed> mFeedList) {
		this.mFeedList = mFeedList;
	}

	public boolean isHasMoreFeed() {
		return mHasMoreFeed;
	}

	public void setHasMoreFeed(boolean mHasMoreFeed) {
		this.mHasMoreFeed = mHasMoreFeed;
	}

	public long getHeadCursor() {
		return mHeadCursor;
	}

	public void setHeadCursor(long mHeadCursor) {
		this.mHeadCursor = mHeadCursor;
	}

	/**
	 * Spelled getTailcursor with a lowercase c, so callers must use this name rather than the
	 * getTailCursor found on the feed request.
	 */
	public long getTailcursor() {
		return mTailcursor;
	}

	public void setTailcursor(long mTailcursor) {
		this.mTailcursor = mTailcursor;
	}

}
