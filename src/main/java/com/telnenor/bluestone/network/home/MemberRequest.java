/*
 * Sends a member request carrying only an avatar size over a session-bound synchronous call and
 * returns the whole response object rather than just its data payload.
 */
package com.telnenor.bluestone.network.home;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyResponse;
import com.octo.android.robospice.request.SpiceRequest;

public class MemberRequest extends SpiceRequest<MtopAitaobaoMemberMyResponse> {

    private MtopAitaobaoMemberMyRequest mMtopAitaobaoMemberMyRequest = new MtopAitaobaoMemberMyRequest();

    public MemberRequest(int avatarSize) {
        // SpiceRequest takes the result class in its constructor, since this request extends it
        // directly rather than the project's base request.
        super(MtopAitaobaoMemberMyResponse.class);
        mMtopAitaobaoMemberMyRequest.setAvatarSize(avatarSize);
    }

    @Override
    public MtopAitaobaoMemberMyResponse loadDataFromNetwork() throws Exception {
        return MtopApi.sendSyncCallWithSession(mMtopAitaobaoMemberMyRequest, MtopAitaobaoMemberMyResponse.class);
    }
}
