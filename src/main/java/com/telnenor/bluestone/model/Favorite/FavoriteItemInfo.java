/*
 * Mutable data holder for one liked item as carried in JSON: Gson fills the eight annotated fields
 * from the keys named in their @SerializedName, and callers read or change them through plain
 * getters and setters. The user id sits alongside them. The class is marked deprecated, and none
 * of its methods check or convert values.
 */
package com.telnenor.bluestone.model.Favorite;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class FavoriteItemInfo {

	@SerializedName("itemId")
	private long mItemId;

	@SerializedName("picUrl")
	private String mPicUrl;

	@SerializedName("reservePrice")
	private float mReservePrice;

	@SerializedName("discountPrice")
	private float mDiscountPrice;

	@SerializedName("priceStatus")
	private int mPriceStatus;

	@SerializedName("itemStatus")
	private int mItemStatus;

	@SerializedName("likeNum")
	private long mLikeNum;

	@SerializedName("likeTime")
	private long mLikeTime;

	private String mUserId;

	public long getItemId() {
		return mItemId;
	}

	public void setItemId(long itemId) {
		mItemId = itemId;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	public float getReservePrice() {
		return mReservePrice;
	}

	public void setReservePrice(float reservePrice) {
		mReservePrice = reservePrice;
	}

	public float getDiscountPrice() {
		return mDiscountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		this.mDiscountPrice = discountPrice;
	}

	public int getPriceStatus() {
		return mPriceStatus;
	}

	public void setPriceStatus(int priceStatus) {
		this.mPriceStatus = priceStatus;
	}

	public int getItemStatus() {
		return mItemStatus;
	}

	public void setItemStatus(int itemStatus) {
		this.mItemStatus = itemStatus;
	}

	public long getLikeNum() {
		return mLikeNum;
	}

	public void setLikeNum(long likeNum) {
		this.mLikeNum = likeNum;
	}

	public long getLikeTime() {
		return mLikeTime;
	}

	public void setLikeTime(long likeTime) {
		this.mLikeTime = likeTime;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	@Override
	public String toString() {
		// Builds a one-line debug string of all nine fields, with the user id placed second; a
		// null picture URL or user id is appended as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("FavoriteItemInfo [");
		sb.append("mItemId: ").append(mItemId);
		sb.append(", mUserId: ").append(mUserId);
		sb.append(", mPicUrl: ").append(mPicUrl);
		sb.append(", mReservePrice: ").append(mReservePrice);
		sb.append(", mDiscountPrice: ").append(mDiscountPrice);
		sb.append(", mPriceStatus: ").append(mPriceStatus);
		sb.append(", mItemStatus: ").append(mItemStatus);
		sb.append(", mLikeNum: ").append(mLikeNum);
		sb.append(", mLikeTime: ").append(mLikeTime);
		sb.append("]");
		return sb.toString();
	}

}
