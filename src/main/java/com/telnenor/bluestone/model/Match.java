/*
 * Persists one match row in the Matches table through ActiveAndroid. Three string lists (item
 * pictures, sub pictures and tags) are each stored as fastjson text in their own column and
 * rebuilt from it by their getters. The item list, the member and the liked flag carry no @Column
 * annotation, so they live only in memory. The inner MatchItem class holds the per-item fields
 * used in that item list.
 */
package com.telnenor.bluestone.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Matches")
public final class Match extends Model {
    @Column(name = "StyleId")
    private long mStyleId;
    @Column(name = "MainPic")
    private String mMainPic;
    /**
     * JSON text saved for mItemPics; the list field itself is not a column.
     */
    @Column(name = "ItemPics")
    private String mItemPicsJson;
    private List<String> mItemPics;
    @Column(name = "ItemNum")
    private int mItemNum;
    @Column(name = "IsSelfPeople")
    private boolean mIsSelfPeople;
    @Column(name = "SubPics")
    private String mSubPicsJson;
    private List<String> mSubPics;
    @Column(name = "Tags")
    private String mTagsJson;
    private List<String> mTags;
    @Column(name = "Description")
    private String mDescription;
    @Column(name = "ReleaseTime")
    private String mReleaseTime;
    @Column(name = "LikeNum")
    private int mLikeNum;
    /**
     * Not annotated as columns, so these three are not saved with the row.
     */
    private List<MatchItem> mItems;
    private Member mMember;
    private boolean mLikedByDefaultUser = false;

    public Match() {
        super();
    }

    /**
     * Copies through the getters, so lists are rebuilt from the source's JSON text and a negative
     * like count becomes 0. The member is not copied. The items list is shared by reference, so
     * changes to it show in both objects. A null source throws IllegalArgumentException.
     */
    public Match(Match match) {
        this();

        if (match == null) {
            throw new IllegalArgumentException("match can not be null");
        }

        setStyleId(match.getStyleId());
        setMainPic(match.getMainPic());
        // Sets the list fields and the JSON columns behind them.
        setItemPics(match.getItemPics());
        setItemNum(match.getItemNum());
        setSelfPeople(match.isSelfPeople());
        setSubPics(match.getSubPics());
        setTags(match.getTags());
        setDescription(match.getDescription());
        setReleaseTime(match.getReleaseTime());
        setLike(match.getLike());
        setItems(match.getItems());
        setLikedByDefaultUser(match.isLikedByDefaultUser());

    }

    public long getStyleId() {
        return mStyleId;
    }

    public void setStyleId(long mStyleId) {
        this.mStyleId = mStyleId;
    }

    public String getMainPic() {
        return mMainPic;
    }

    public void setMainPic(String mMainPic) {
        this.mMainPic = mMainPic;
    }

    public List<String> getItemPics() {

        // Non-empty JSON text wins over the cached list and yields a new list on each call; edits
        // to a returned list are dropped unless passed back through setItemPics.
        if(!TextUtils.isEmpty(mItemPicsJson)) {
            mItemPics = JSON.parseArray(mItemPicsJson, String.class);
        }

        return mItemPics;
    }

    public void setItemPics(List<String> mItemPics) {
        this.mItemPics = mItemPics;
        // Updates the column text so that the saved row and later reads match the new list.
        mItemPicsJson = JSON.toJSONString(this.mItemPics);
    }

    public int getItemNum() {
        return mItemNum;
    }

    public void setItemNum(int mItemNum) {
        this.mItemNum = mItemNum;
    }

    public boolean isSelfPeople() {
        return mIsSelfPeople;
    }

    public void setSelfPeople(boolean mIsSelfPeople) {
        this.mIsSelfPeople = mIsSelfPeople;
    }

    public List<String> getSubPics() {

        if(!TextUtils.isEmpty(mSubPicsJson)) {
            mSubPics = JSON.parseArray(mSubPicsJson, String.class);
        }

        // Unlike the other list getters, this one never returns null. With no JSON text and no
        // cached list, it stores and returns an empty list. Additions to that list reach the
        // column only through setSubPics.
        if(mSubPics == null) {
            mSubPics = new ArrayList<>();
        }

        return mSubPics;
    }

    public void setSubPics(List<String> mSubPics) {
        this.mSubPics = mSubPics;
        mSubPicsJson = JSON.toJSONString(this.mSubPics);
    }

    public List<String> getTags() {

        // Same reparse rule as getItemPics; returns null when neither text nor list has been set.
        if(!TextUtils.isEmpty(mTagsJson)) {
            mTags = JSON.parseArray(mTagsJson, String.class);
        }

        return mTags;
    }

    public void setTags(List<String> mTags) {
        this.mTags = mTags;
        mTagsJson = JSON.toJSONString(this.mTags);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getReleaseTime() {
        return mReleaseTime;
    }

    public void setReleaseTime(String mReleaseTime) {
        this.mReleaseTime = mReleaseTime;
    }

    public int getLike() {
        // Clamps a negative count to zero and keeps the clamped value in the field.
        if(mLikeNum < 0) {
            mLikeNum = 0;
        }

        return mLikeNum;
    }

    public void setLike(int mLikeNum) {
        this.mLikeNum = mLikeNum;
    }

    public List<MatchItem> getItems() {
        return mItems;
    }

    public void setItems(List<MatchItem> mItems) {
        this.mItems = mItems;
    }

    public Member getMember() {
        return mMember;
    }

    public void setMember(Member mMember) {
        this.mMember = mMember;
    }

    public boolean isLikedByDefaultUser() {
        return mLikedByDefaultUser;
    }

    public void setLikedByDefaultUser(boolean likedByDefaultUser) {
        mLikedByDefaultUser = likedByDefaultUser;
    }

    /**
     * Non-static inner class, so every instance needs an enclosing Match; outside Match it is
     * created as match.new MatchItem().
     */
    public class MatchItem {
        private long mItemId;
        private String mPosName;
        private String mPicUrl;
        private String mClickUrl;
        private String mItemUrl;
        private float mDiscountPrice;
        private int mLike;

        public MatchItem() {

        }

        public long getItemId() {
            return mItemId;
        }

        public void setItemId(long mItemId) {
            this.mItemId = mItemId;
        }

        public String getPosName() {
            return mPosName;
        }

        public void setPosName(String mPosName) {
            this.mPosName = mPosName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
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

        public float getDiscountPrice() {
            return mDiscountPrice;
        }

        public void setDiscountPrice(float mDiscountPrice) {
            this.mDiscountPrice = mDiscountPrice;
        }

        public int getLike() {
            return mLike;
        }

        public void setLike(int mLike) {
            this.mLike = mLike;
        }

    }
}
