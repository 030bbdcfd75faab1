/*
 * Persists one member row in the Members table through ActiveAndroid and implements Serializable
 * so a member can be passed as a whole. Seven fields are columns. The following flag is not
 * annotated, so it is never saved and starts as true on each new instance.
 */
package com.telnenor.bluestone.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "Members")
public class Member extends Model implements Serializable {
    @Column(name = "MemberId")
    private long mMemberId;
    @Column(name = "TaobaoNickName")
    private String mTaobaoNickName;
    @Column(name = "Avatar")
    private String mAvatar;
    @Column(name = "Summary")
    private String mSummary;
    @Column(name = "TaobaoNumId")
    private long mTaobaoNumId;
    @Column(name = "FollowingNum")
    private int mFollowingNum;
    @Column(name = "FollowerNum")
    private int mFollowerNum;
    /**
     * Defaults to true; only setFollowing changes it.
     */
    private boolean mFollowing = true;

    public boolean isFollowing() {
        return mFollowing;
    }

    public void setFollowing(boolean mFollowing) {
        this.mFollowing = mFollowing;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getTaobaoNickName() {
        return mTaobaoNickName;
    }

    public void setTaobaoNickName(String mTaobaoNickName) {
        this.mTaobaoNickName = mTaobaoNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public long getTaobaoNumId() {
        return mTaobaoNumId;
    }

    public void setTaobaoNumId(long mTaobaoNumId) {
        this.mTaobaoNumId = mTaobaoNumId;
    }

    public int getFollowingNum() {
        return mFollowingNum;
    }

    public void setFollowingNum(int mFollowingNum) {
        // Negative input is stored as 0, so -3 becomes 0. The follower count setter has no such
        // clamp and stores any value as given.
        if(mFollowingNum < 0) {
            mFollowingNum = 0;
        }

        this.mFollowingNum = mFollowingNum;
    }

    public int getFollowerNum() {
        return mFollowerNum;
    }

    public void setFollowerNum(int mFollowerNum) {
        this.mFollowerNum = mFollowerNum;
    }

}
