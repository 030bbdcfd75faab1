/*
 * ActiveAndroid row for an album of items in the Collects table. Its list fields are kept as
 * fastjson strings in columns: each list setter serializes into its JSON column, and each list
 * getter re-parses that column whenever it is non-empty. A returned list is therefore a fresh
 * copy, and editing it does not change what is saved. setTotal and setLikeNum also rebuild a
 * display string from the total and the like count.
 */
package com.telnenor.bluestone.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Collects")
public final class Collect extends Model {

    @Column(name = "CollectId")
    private long mCollectId;

    @Column(name = "CollectName")
    private String mCollectName;

    @Column(name = "Description")
    private String mCollectDescription;

    @Column(name = "ItemNum")
    private Integer itemNum;

    @Column(name = "MainPic")
    private String mMainPic;

    @Column(name = "SubPics")
    private String mSubPicsJson;
    /**
     * Cache of the parsed sub-picture list; it is not a column, so only mSubPicsJson is persisted.
     */
    private List<String> subPics;

    @Column(name = "ReleaseTime")
    private String mReleaseTime;

    @Column(name = "UpdateTimeTime")
    private String mUpdateTime;

    @Column(name = "LikeNum")
    private int    mLikeNum;

    @Column(name = "LikeTime")
    private String mLikeTime;
    @Column(name = "LikedByDefaultUser")
    private boolean mLikedByDefaultUser = false;

    @Column(name = "Total")
    private String  mTotal;

    @Column(name = "Tags")
    private String  mTagsJson;

    @Column(name = "CoverPics")
    private String  mCoverPicsJson;
    /**
     * Parsed cover list, refilled from mCoverPicsJson by getCoverPics; it is not persisted.
     */
    private List<Cover> mCoverPics;

    private List<String> mTags;
    /**
     * Not a column, so it holds a value only after setTotal or setLikeNum has run on this
     * instance.
     */
    private String mSquareFormattedDesc;

    public long getCollectId() {
        return mCollectId;
    }

    public void setCollectId(long collectId) {
        this.mCollectId = collectId;
    }

    public String getCollectName() {
        return mCollectName;
    }

    public void setCollectName(String collectName) {
        this.mCollectName = collectName;
    }

    public String getCollectDescription() {
        return mCollectDescription;
    }

    public void setCollectDescription(String collectDescription) {
        this.mCollectDescription = collectDescription;
    }

    public Integer getItemNum() {
        return itemNum;
    }

    public void setItemNum(Integer itemNum) {
        this.itemNum = itemNum;
    }

    public String getMainPic() {
        return mMainPic;
    }

    public void setMainPic(String mainPic) {
        this.mMainPic = mainPic;
    }

    public List<String> getSubPics() {
        // Falls back to the cached field when the JSON column is null or empty; for a fresh
        // instance that field is null.
        if (!TextUtils.isEmpty(mSubPicsJson)) {
            subPics = JSON.parseArray(mSubPicsJson, String.class);
        }
        return subPics;
    }

    public void setSubPics(List<String> subPics) {
        this.subPics = subPics;
        this.mSubPicsJson = JSON.toJSONString(this.subPics);
    }

    public String getReleaseTime() {
        return mReleaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.mReleaseTime = releaseTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public int getLikeNum() {
        // Negative stored counts read as zero, so -1 gives 0.
        return mLikeNum < 0 ? 0 : mLikeNum;
    }

    public void setLikeNum(int likeNum) {
        this.mLikeNum = likeNum;
        // A null total is shown as 0. Total "12" with 3 likes gives "12个宝贝 3个人喜欢", and no total
        // with 3 likes gives "0个宝贝 3个人喜欢".
        mSquareFormattedDesc = String.format("%s个宝贝 %s个人喜欢", mTotal != null ? mTotal : 0, mLikeNum);
    }

    public String getLikeTime() {
        return mLikeTime;
    }

    public void setLikeTime(String likeTime) {
        this.mLikeTime = likeTime;
    }

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        this.mTotal = total;
        // Uses the same format as setLikeNum and is rebuilt here too, so the text follows
        // whichever of the two values changed last.
        mSquareFormattedDesc = String.format("%s个宝贝 %s个人喜欢", mTotal != null ? mTotal : 0, mLikeNum);
    }

    public List<String> getTags() {
        if (!TextUtils.isEmpty(mTagsJson)) {
            mTags = JSON.parseArray(mTagsJson, String.class);
        }
        return mTags;
    }

    public void setTags(List<String> tags) {
        this.mTags = tags;
        mTagsJson  = JSON.toJSONString(this.mTags);
    }

    public List<Cover> getCoverPics() {
        if (!TextUtils.isEmpty(mCoverPicsJson)) {
            mCoverPics = JSON.parseArray(mCoverPicsJson, Cover.class);
        }

        // Unlike getSubPics and getTags, this never returns null: it returns an empty list when
        // nothing is stored.
        return mCoverPics == null ? new ArrayList<Cover>() : mCoverPics;
    }

    public void setCoverPics(List<Cover> coverPics) {
        this.mCoverPics = coverPics;
        mCoverPicsJson  = JSON.toJSONString(this.mCoverPics);
    }

    public boolean isLikedByDefaultUser() {
        return mLikedByDefaultUser;
    }

    public void setLikedByDefaultUser(boolean mLikedByDefaultUser) {
        this.mLikedByDefaultUser = mLikedByDefaultUser;
    }

    /**
     * @return 格式化完的描述信息
     */
    public String getSquareFormattedDesc() {
        return mSquareFormattedDesc;
    }

}
