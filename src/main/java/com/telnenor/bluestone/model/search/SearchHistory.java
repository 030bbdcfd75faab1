/*
 * ActiveAndroid row in SearchHistories that records a search word for a user id, with a rate and
 * the latest time, and offers the word as its suggestion tip.
 */
package com.telnenor.bluestone.model.search;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SearchHistories")
public class SearchHistory extends Model implements SearchSuggestSpec {
	@Column(name = "Rate")
	private int mRate;

	@Column(name = "LatestTime")
	private long mLatestTime;

	@Column(name = "SearchWord")
	private String mSearchWord;

	@Column(name = "UserId")
	private long mUserId;

	public int getRate() {
		return mRate;
	}

	public void setRate(int rate) {
		mRate = rate;
	}

	public long getLatestTime() {
		return mLatestTime;
	}

	public void setLatestTime(long latestTime) {
		mLatestTime = latestTime;
	}

	public String getSearchWord() {
		return mSearchWord;
	}

	public void setSearchWord(String searchWord) {
		mSearchWord = searchWord;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long userId) {
		mUserId = userId;
	}

	@Override
	public String getTip() {
		return getSearchWord();
	}
}
