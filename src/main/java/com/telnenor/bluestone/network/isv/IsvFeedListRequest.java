/*
 * Requests a user's feed list by feed type and user id, paging by a head cursor and a tail cursor
 * plus a page size, over a session-bound synchronous call.
 */
package com.telnenor.bluestone.network.isv;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponseData;
import com.telnenor.bluestone.mtop.api.domin.MtopIsvFeedListRequest;
import com.telnenor.bluestone.network.AbsRequest;

public class IsvFeedListRequest extends AbsRequest<MtopAitaobaoUserFeedListResponseData> {

    private MtopIsvFeedListRequest mIsvFeedListRequest = new MtopIsvFeedListRequest();

    /**
     * All arguments, scoll included, are copied into the request object unchanged.
     */
    public IsvFeedListRequest(String feedType, long headCursor, long tailCursor, String scoll, int pageSize, int avatarSize, long userId) {
        mIsvFeedListRequest.setFeedType(feedType);
        mIsvFeedListRequest.setPageSize(pageSize);
        mIsvFeedListRequest.setHeadCursor(headCursor);
        mIsvFeedListRequest.setTailCursor(tailCursor);
        mIsvFeedListRequest.setScoll(scoll);
        mIsvFeedListRequest.setAvatarSize(avatarSize);
        mIsvFeedListRequest.setUserId(userId);
    }

    @Override
    public MtopAitaobaoUserFeedListResponseData loadDataFromNetwork() throws Exception {
        // Returns the whole data object rather than only its list, with no fallback when it is
        // missing.
        return MtopApi.sendSyncCallWithSession(mIsvFeedListRequest, MtopAitaobaoUserFeedListResponse.class).getData();
    }


}
