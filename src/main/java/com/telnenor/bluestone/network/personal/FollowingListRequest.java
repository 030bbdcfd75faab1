/*
 * Loads a page of the followed-feed list. The constructor copies the feed type, page size, head
 * and tail cursors, scroll marker and avatar size into an MtopAitaobaoFollowingListRequest.
 * loadDataFromNetwork sends that object synchronously with the session variant and returns the
 * response data.
 */
package com.telnenor.bluestone.network.personal;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFollowingListRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponseData;
import com.telnenor.bluestone.network.AbsRequest;

/**
 * 掃貨動態列表請求類
 */
public class FollowingListRequest extends AbsRequest<MtopAitaobaoUserFeedListResponseData> {
    /**
     * Built once and kept as the concrete request type, so repeated loads resend the same cursors.
     */
    private MtopAitaobaoFollowingListRequest mFollowingListRequest;

    public FollowingListRequest(String feedType, long headCursor, long tailCursor,
                                String clickScoll, int pageSize, int avatarSize) {
        mFollowingListRequest = new MtopAitaobaoFollowingListRequest();
        mFollowingListRequest.setFeedType(feedType);
        mFollowingListRequest.setPageSize(pageSize);
        mFollowingListRequest.setHeadCursor(headCursor);
        mFollowingListRequest.setTailCursor(tailCursor);
        // The clickScoll argument goes to setScoll unchanged, with no check on its value.
        mFollowingListRequest.setScoll(clickScoll);
        mFollowingListRequest.setAvatarSize(avatarSize);
    }

    @Override
    public MtopAitaobaoUserFeedListResponseData loadDataFromNetwork() throws Exception {
        MtopAitaobaoUserFeedListResponse response = MtopApi.sendSyncCallWithSession(mFollowingListRequest, MtopAitaobaoUserFeedListResponse.class);
        return response.getData();
    }
}
