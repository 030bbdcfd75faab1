/*
 * Request that loads one page of a user's followed members. The constructor copies the user id,
 * page, page size and avatar size into an Mtop request. On load, that request is sent
 * synchronously and the result list is unwrapped. A missing response, missing data or null list
 * all become an empty list, so callers never receive null from this path.
 */
package com.telnenor.bluestone.network;

import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberFollowRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberFollowResponse;

import java.util.ArrayList;
import java.util.List;

public class MemberFollowRequest extends AbsRequest<List<Member>> {

    private MtopAitaobaoMemberFollowRequest mMtopAitaobaoMemberFollowRequest;

    public MemberFollowRequest(long userId, int page, int pagesize, int avatarSize) {
        // The Mtop request is built once here and reused, so every load call sends the same
        // parameters.
        mMtopAitaobaoMemberFollowRequest = new MtopAitaobaoMemberFollowRequest();
        mMtopAitaobaoMemberFollowRequest.setUserId(userId);
        mMtopAitaobaoMemberFollowRequest.setPage(page);
        mMtopAitaobaoMemberFollowRequest.setPageSize(pagesize);
        mMtopAitaobaoMemberFollowRequest.setAvatarSize(avatarSize);
    }

    @Override
    public List<Member> loadDataFromNetwork() throws Exception {
        MtopAitaobaoMemberFollowResponse response = MtopApi.sendSyncCall(mMtopAitaobaoMemberFollowRequest, MtopAitaobaoMemberFollowResponse.class);
        List<Member> members = null;
        // The NullPointerException catch covers a null response or null data. Exceptions thrown by
        // the call itself happen before the try and propagate to the caller.
        try {
            members = response.getData().getResult();
            if (members == null) {
                members = new ArrayList<>();
            }
        } catch (NullPointerException e) {
            members = new ArrayList<>();
        }
        return members;
    }
}
