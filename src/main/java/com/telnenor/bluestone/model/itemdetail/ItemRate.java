/*
 * Plain bean for one rating of an auctioned item, with no logic. It holds ids for the rating, the
 * item and the user, the item title, the user's nick, picture URL and star level, and the rating
 * type. It also holds the feedback text and its date, a reply, appended feedback and an interval
 * in days. Each field has a matching getter and setter, and none of them checks or converts its
 * value.
 */
package com.telnenor.bluestone.model.itemdetail;

public class ItemRate {
	private long id;
	private long auctionNumId;
	private String auctionTitle;
	private long userId;
	private String userNick;
	private String headPicUrl;
	private int userStar;
	private int annoy;
	private int rateType;
	private String feedback;
	private String feedbackDate;
	private String reply;
	/**
	 * Untyped, so callers must cast or inspect the value themselves.
	 */
	private Object skuMap;
	private String appendedFeed;
	private String appendedFeedback;
	/**
	 * Kept as a string, not a number, as is feedbackDate.
	 */
	private String intervalDay;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAuctionNumId() {
		return auctionNumId;
	}

	public void setAuctionNumId(long auctionNumId) {
		this.auctionNumId = auctionNumId;
	}

	public String getAuctionTitle() {
		return auctionTitle;
	}

	public void setAuctionTitle(String auctionTitle) {
		this.auctionTitle = auctionTitle;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public int getUserStar() {
		return userStar;
	}

	public void setUserStar(int userStar) {
		this.userStar = userStar;
	}

	public int getAnnoy() {
		return annoy;
	}

	public void setAnnoy(int annoy) {
		this.annoy = annoy;
	}

	public int getRateType() {
		return rateType;
	}

	public void setRateType(int rateType) {
		this.rateType = rateType;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(String feedbackDate) {
		this.feedbackDate = feedbackDate;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public Object getSkuMap() {
		return skuMap;
	}

	public void setSkuMap(Object skuMap) {
		this.skuMap = skuMap;
	}

	public String getAppendedFeed() {
		return appendedFeed;
	}

	public void setAppendedFeed(String appendedFeed) {
		this.appendedFeed = appendedFeed;
	}

	public String getAppendedFeedback() {
		return appendedFeedback;
	}

	public void setAppendedFeedback(String appendedFeedback) {
		this.appendedFeedback = appendedFeedback;
	}

	public String getIntervalDay() {
		return intervalDay;
	}

	public void setIntervalDay(String intervalDay) {
		this.intervalDay = intervalDay;
	}

}
