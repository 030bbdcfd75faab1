/*
 * Persists one item row in the Items table through ActiveAndroid, with one annotated field per
 * column. The image list has no column of its own: setSmallImage stores it as fastjson text in the
 * SmallImage column, and getSmallImage rebuilds the list from that text, so the text is what
 * reaches the database. Some getters normalize on read: a negative like count reads as zero, and a
 * non-positive HWScale reads as 1.0. gethWScale and sethWScale give raw access to that same field.
 * The copy constructor copies every column through these getters.
 */
package com.telnenor.bluestone.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;

import java.util.List;

@Table(name = "Items")
public final class Item extends Model {
    @Column(name = "ItemId")
    private long mNid;
    @Column(name = "UserId")
    private long mUserId;
    @Column(name = "PictUrl")
    private String mPictUrl;
    @Column(name = "ClickUrl")
    private String mClickUrl;
    @Column(name = "ItemUrl")
    private String mItemUrl;
    @Column(name = "ShopUrl")
    private String mShopUrl;
    @Column(name = "ReservePrice")
    private float mReservePrice;
    @Column(name = "DiscountPrice")
    private float mDiscountPrice;
    @Column(name = "Title")
    private String mTitle;
    @Column(name = "Nick")
    private String mNick;
    @Column(name = "UserType")
    private int mUserType;
    @Column(name = "Biz30day")
    private int mBiz30day;
    @Column(name = "Ratesum")
    private int mRatesum;
    /**
     * JSON array text behind mSmallImage; this string, not the list, is what gets saved with the
     * row.
     */
    @Column(name = "SmallImage")
    private String mSmallImageJson;
    /**
     * Not a column; a cache that getSmallImage overwrites whenever the JSON text is non-empty.
     */
    private List<String> mSmallImage;
    @Column(name = "RankType")
    private int mRankType;
    @Column(name = "RankNum")
    private int mRankNum;
    @Column(name = "Mall")
    private boolean mMall;
    @Column(name = "Uvsum")
    private int mUvsum;
    @Column(name = "LikeNum")
    private int mLikeNum;
    @Column(name = "HWScale")
    private float mHWScale;
    @Column(name = "PriceStatus")
    private int mPriceStatus;
    @Column(name = "ItemStatus")
    private int mItemStatus;
    /**
     * Starts as false on every new instance until set.
     */
    @Column(name = "LikedByDefaultUser")
    private boolean mLikedByDefaultUser = false;

    public Item() {
        super();
    }

    /**
     * Copies through the public getters, so the copy receives normalized values: a source like
     * count of -5 becomes 0 and an HWScale of 0 becomes 1.0. A null source throws
     * IllegalArgumentException.
     */
    public Item(Item item) {
        this();

        if (item == null) {
            throw new IllegalArgumentException("item can not be null");
        }
        setNid(item.getNid());
        setUserId(item.getUserId());
        setPictUrl(item.getPictUrl());
        setClickUrl(item.getClickUrl());
        setItemUrl(item.getItemUrl());
        setShopUrl(item.getShopUrl());
        setReservePrice(item.getReservePrice());
        setDiscountPrice(item.getDiscountPrice());
        setTitle(item.getTitle());
        setNick(item.getNick());
        setUserType(item.getUserType());
        setBiz30day(item.getBiz30day());
        setRatesum(item.getRatesum());
        // Sets the list field and the JSON column behind it.
        setSmallImage(item.getSmallImage());
        setRankType(item.getRankType());
        setRankNum(item.getRankNum());
        setMall(item.isMall());
        setUvsum(item.getUvsum());
        setLike(item.getLike());
        setHWScale(item.getHWScale());
        setPriceStatus(item.getPriceStatus());
        setItemStatus(item.getItemStatus());
        setLikedByDefaultUser(item.isLikedByDefaultUser());
    }

    public boolean isLikedByDefaultUser() {
        return mLikedByDefaultUser;
    }

    public void setLikedByDefaultUser(boolean likedByDefaultUser) {
        this.mLikedByDefaultUser = likedByDefaultUser;
    }

    public long getNid() {
        return mNid;
    }

    public void setNid(long mNid) {
        this.mNid = mNid;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public String getPictUrl() {
        return mPictUrl;
    }

    public void setPictUrl(String mPictUrl) {
        this.mPictUrl = mPictUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public void setClickUrl(String mClickUrl) {
        this.mClickUrl = mClickUrl;
    }

    public String getItemUrl() {
        return mItemUrl;
    }

    public void setItemUrl(String mItemUrl) {
        this.mItemUrl = mItemUrl;
    }

    public String getShopUrl() {
        return mShopUrl;
    }

    public void setShopUrl(String mShopUrl) {
        this.mShopUrl = mShopUrl;
    }

    public float getReservePrice() {
        return mReservePrice;
    }

    public void setReservePrice(float mReservePrice) {
        this.mReservePrice = mReservePrice;
    }

    public float getDiscountPrice() {
        return mDiscountPrice;
    }

    public void setDiscountPrice(float mDiscountPrice) {
        this.mDiscountPrice = mDiscountPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String mNick) {
        this.mNick = mNick;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public int getBiz30day() {
        return mBiz30day;
    }

    public void setBiz30day(int mBiz30day) {
        this.mBiz30day = mBiz30day;
    }

    public int getRatesum() {
        return mRatesum;
    }

    public void setRatesum(int mRatesum) {
        this.mRatesum = mRatesum;
    }

    public List<String> getSmallImage() {

        // Reparses on every call while the JSON text is non-empty, so each call returns a fresh
        // list. Edits made to a returned list are lost on the next call and never saved unless the
        // list is passed back to setSmallImage. With empty or null text the cached field is
        // returned, which may be null.
        if(!TextUtils.isEmpty(mSmallImageJson)) {
            mSmallImage = JSON.parseArray(mSmallImageJson, String.class);
        }

        return mSmallImage;
    }

    public void setSmallImage(List<String> mSmallImage) {
        this.mSmallImage = mSmallImage;
        // Keeps the column in step with the list; setting only the list would leave the old JSON
        // in place, and getSmallImage would bring the old values back.
        mSmallImageJson = JSON.toJSONString(mSmallImage);
    }

    public int getRankType() {
        return mRankType;
    }

    public void setRankType(int mRankType) {
        this.mRankType = mRankType;
    }

    public int getRankNum() {
        return mRankNum;
    }

    public void setRankNum(int mRankNum) {
        this.mRankNum = mRankNum;
    }

    public boolean isMall() {
        return mMall;
    }

    public void setMall(boolean mMall) {
        this.mMall = mMall;
    }

    public int getUvsum() {
        return mUvsum;
    }

    public void setUvsum(int mUvsum) {
        this.mUvsum = mUvsum;
    }

    public int getLike() {
        // Clamps a negative count to zero and writes it back, so reading changes the stored value;
        // for example -2 reads as 0 and stays 0.
        if(mLikeNum < 0) {
            mLikeNum = 0;
        }
        return mLikeNum;
    }

    public void setLike(int mLikeNum) {
        this.mLikeNum = mLikeNum;
    }

    public float getHWScale() {
        // Zero or negative reads as 1.0f; for example 0.0f gives 1.0f, while 1.5f is returned
        // unchanged.
        return (mHWScale <= 0 ? 1.0f : mHWScale);
    }

    public void setHWScale(float mHWScale) {
        this.mHWScale = mHWScale;
    }

    public int getPriceStatus() {
        return mPriceStatus;
    }

    public void setPriceStatus(int mPriceStatus) {
        this.mPriceStatus = mPriceStatus;
    }

    public int getItemStatus() {
        return mItemStatus;
    }

    public void setItemStatus(int mItemStatus) {
        this.mItemStatus = mItemStatus;
    }

    /**
     * Raw accessor for the same field as getHWScale, without the 1.0f fallback, so a never-set
     * value reads as 0.0f.
     */
    public float gethWScale() {
        return mHWScale;
    }

    /**
     * Writes the same field that setHWScale writes.
     */
    public void sethWScale(float hWScale) {
        this.mHWScale = hWScale;
    }

}
