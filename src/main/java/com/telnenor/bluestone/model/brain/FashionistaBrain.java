/*
 * Loads the signed-in member's profile and a paged list of followed members, and follows or
 * unfollows users, through RoboSpice requests on the injected SpiceManager. Each operation reports
 * its progress by posting message codes to the caller's Handler through sendMessage, which also
 * records the last code in mState. Failure messages carry the SpiceException in the message Bundle
 * under "exception". The follow list, its page counter and the has-more flag are shared:
 * initFollowingList or a successful refreshFollowingList starts at page 1, and moreFollowingList
 * then asks for the following page. Follow and unfollow update matching entries in that list and
 * post an EventBus event.
 */
package com.telnenor.bluestone.model.brain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyResponse;
import com.telnenor.bluestone.network.MemberFollowRequest;
import com.telnenor.bluestone.network.follow.FollowAddRequest;
import com.telnenor.bluestone.network.follow.FollowCancelRequest;
import com.telnenor.bluestone.network.home.MemberRequest;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FashionistaBrain {

    /**
     * Page size sent with every follow-list request; a page shorter than this is taken as the last
     * one.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Codes posted to the Handler as Message.what. Each operation has a start, failure and success
     * code, but initMyInfo never posts its start code.
     */
    public static final int MSG_MEMBER_INIT_START = 1280;
    public static final int MSG_MEMBER_INIT_FAILURE = 1281;
    public static final int MSG_MEMBER_INIT_SUCCESS = 1282;
    public static final int MSG_FOLLOWING_INIT_START = 1283;
    public static final int MSG_FOLLOWING_INIT_FAILURE = 1284;
    public static final int MSG_FOLLOWING_INIT_SUCCESS = 1285;
    public static final int MSG_FOLLOWING_MORE_START = 1286;
    public static final int MSG_FOLLOWING_MORE_FAILURE = 1287;
    public static final int MSG_FOLLOWING_MORE_SUCCESS = 1288;
    public static final int MSG_FOLLOWING_REFRESH_START = 1289;
    public static final int MSG_FOLLOWING_REFRESH_FAILURE = 1296;
    public static final int MSG_FOLLOWING_REFRESH_SUCCESS = 1297;
    public static final int MSG_FOLLOW_START = 1298;
    public static final int MSG_FOLLOW_FAILURE = 1299;
    public static final int MSG_FOLLOW_SUCCESS = 1300;
    public static final int MSG_UNFOLLOW_START = 1301;
    public static final int MSG_UNFOLLOW_FAILURE = 1302;
    public static final int MSG_UNFOLLOW_SUCCESS = 1303;

    /**
     * Last code passed to sendMessage; 0 until the first one is sent.
     */
    private int mState;
    private final SpiceManager mSpiceManager;
    private final Handler mHandler;

    private Member mMyInfo;

    /**
     * Followed members. Init and refresh replace the contents, more appends to them, and follow
     * and unfollow edit entries in place. The same list object is kept throughout, so a reference
     * taken from getMemberFollowList stays current.
     */
    private List<Member> mMemberFollowList = new ArrayList<Member>();
    /**
     * Last page requested; 0 before any list request, and set to 1 by init and by a successful
     * refresh.
     */
    private int mCurrentPage = 0;
    private boolean mHasMore = true;

    public FashionistaBrain(SpiceManager spiceManager, Handler handler) {
        mSpiceManager = spiceManager;
        mHandler = handler;
    }


    public int getState() {
        return mState;
    }

    public Member getMyInfo() {
        return mMyInfo;
    }

    /**
     * Returns the live list rather than a copy, so callers see every later change.
     */
    public List<Member> getMemberFollowList() {
        return mMemberFollowList;
    }

    public boolean hasMore() {
        return mHasMore;
    }


    /**
     * Fetches the member profile, using an avatar width that DisplayUtils picks for avatarSize,
     * and stores it in mMyInfo.
     */
    public void initMyInfo(int avatarSize) {
        int suitableAvatarWidth = DisplayUtils.getSuitableAvatarWidth(avatarSize);
        final MemberRequest mMemberRequest = new MemberRequest(suitableAvatarWidth);
        // The retry count is 0, so a single failed attempt goes straight to onRequestFailure.
        mMemberRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        mSpiceManager.execute(mMemberRequest, new RequestListener<MtopAitaobaoMemberMyResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                android.os.Message message = mHandler.obtainMessage(MSG_MEMBER_INIT_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoMemberMyResponse mtopAitaobaoMemberMyResponse) {
                // An exception while reading the response is logged, and success is still posted,
                // so mMyInfo can keep its earlier value, possibly null.
                try {
                    mMyInfo = mtopAitaobaoMemberMyResponse.getData();
                }catch (Exception e) {
                    AliLog.LogE(e.toString());
                }

                sendMessage(mHandler.obtainMessage(MSG_MEMBER_INIT_SUCCESS));
            }
        });
    }


    public void initFollowingList(long userId, int avatarSize) {
        sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_INIT_START));
        // The page is set before the request, so a moreFollowingList call after this asks for page
        // 2.
        mCurrentPage = 1;
        int suitableAvatarWidth = DisplayUtils.getSuitableAvatarWidth(avatarSize);
        final MemberFollowRequest mMemberRequest = new MemberFollowRequest(userId, mCurrentPage, DEFAULT_PAGE_SIZE, suitableAvatarWidth);
        mMemberRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        mSpiceManager.execute(mMemberRequest, new RequestListener<List<Member>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                android.os.Message message = mHandler.obtainMessage(MSG_FOLLOWING_INIT_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(List<Member> memberList) {

                // The list is cleared first, so it holds only the new first page.
                mMemberFollowList.clear();
                mMemberFollowList.addAll(memberList);
                // Example: 20 members returned keeps mHasMore true, while 13 returned sets it
                // false.
                if(memberList.size()<DEFAULT_PAGE_SIZE) {
                    mHasMore = false;
                }
                else {
                    mHasMore = true;
                }

                sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_INIT_SUCCESS));
            }
        });
    }

    /**
     * Appends the next page: mCurrentPage is advanced first, and that number goes into the
     * request.
     */
    public void moreFollowingList(long userId, int avatarSize) {
        sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_MORE_START));
        mCurrentPage++;
        int suitableAvatarWidth = DisplayUtils.getSuitableAvatarWidth(avatarSize);
        final MemberFollowRequest mMemberRequest = new MemberFollowRequest(userId, mCurrentPage, DEFAULT_PAGE_SIZE, suitableAvatarWidth);
        mMemberRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        mSpiceManager.execute(mMemberRequest, new RequestListener<List<Member>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Steps the page back so the next call asks for the same page again. For example,
                // a failed page 3 request leaves mCurrentPage at 2.
                mCurrentPage--;
                android.os.Message message = mHandler.obtainMessage(MSG_FOLLOWING_MORE_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(List<Member> memberList) {
                // A null result is treated as the end of the list: nothing is appended and
                // mHasMore becomes false.
                if(memberList!=null){
                    mMemberFollowList.addAll(memberList);
                    if(memberList.size()<DEFAULT_PAGE_SIZE) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                } else {
                    mHasMore = false;
                }

                sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_MORE_SUCCESS));
            }
        });
    }

    /**
     * Reloads page 1 but leaves the list and page counter untouched until the response arrives.
     * The old list stays in place meanwhile, and it is kept if the request fails.
     */
    public void refreshFollowingList(long userId, int avatarSize) {
        sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_REFRESH_START));
        int suitableAvatarWidth = DisplayUtils.getSuitableAvatarWidth(avatarSize);
        final MemberFollowRequest mMemberRequest = new MemberFollowRequest(userId, 1, DEFAULT_PAGE_SIZE, suitableAvatarWidth);
        mMemberRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        mSpiceManager.execute(mMemberRequest, new RequestListener<List<Member>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                android.os.Message message = mHandler.obtainMessage(MSG_FOLLOWING_REFRESH_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(List<Member> memberList) {
                mMemberFollowList.clear();
                // The counter is reset only here, so a later moreFollowingList asks for page 2.
                mCurrentPage = 1;
                if(memberList!=null){
                    mMemberFollowList.addAll(memberList);
                    if(memberList.size()<DEFAULT_PAGE_SIZE) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                } else {
                    mHasMore = false;
                }

                sendMessage(mHandler.obtainMessage(MSG_FOLLOWING_REFRESH_SUCCESS));
            }
        });
    }

    /**
     * Asks the server to follow userId. MSG_FOLLOW_SUCCESS is posted whenever the request
     * completes, whether or not the server answered true.
     */
    public void follow(final long userId) {
        sendMessage(mHandler.obtainMessage(MSG_FOLLOW_START));
        FollowAddRequest mFollowAddRequest = new FollowAddRequest(userId);
        mFollowAddRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        mSpiceManager.execute(mFollowAddRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                android.os.Message message = mHandler.obtainMessage(MSG_FOLLOW_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                // Only a true answer changes local state. The flag is set on the first list member
                // whose getTaobaoNumId equals userId, and the event is posted only when such a
                // member is in the list.
                if(aBoolean) {
                    //关注状态改变，维护本地列表，发布消息
                    for(Member member : mMemberFollowList) {
                        if(member.getTaobaoNumId() == userId) {
                            member.setFollowing(true);
                            BeanContext.get(EventBus.class).post(new FollowOperationSuccessEvent(userId, true));
                            break;
                        }
                    }
                }
                sendMessage(mHandler.obtainMessage(MSG_FOLLOW_SUCCESS));
            }
        });
    }

    /**
     * Mirrors follow: a true answer clears the flag on the matching list member and posts the
     * event with false, and MSG_UNFOLLOW_SUCCESS is posted either way.
     */
    public void unFollow(final long userId) {
        sendMessage(mHandler.obtainMessage(MSG_UNFOLLOW_START));
        FollowCancelRequest followCancelRequest = new FollowCancelRequest(userId);
        followCancelRequest.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));

        mSpiceManager.execute(followCancelRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                android.os.Message message = mHandler.obtainMessage(MSG_UNFOLLOW_FAILURE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", spiceException);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                if(aBoolean){
                    for(Member member : mMemberFollowList) {
                        if(member.getTaobaoNumId() == userId) {
                            member.setFollowing(false);
                            BeanContext.get(EventBus.class).post(new FollowOperationSuccessEvent(userId, false));
                            break;
                        }
                    }
                }
                sendMessage(mHandler.obtainMessage(MSG_UNFOLLOW_SUCCESS));
            }
        });
    }

    /**
     * Records the code in mState before posting, so getState reflects the newest message even
     * before the Handler has handled it.
     */
    private void sendMessage(android.os.Message message) {
        mState = message.what;
        mHandler.sendMessage(message);
    }

}
