/*
 * Fetches a member record by user id through a synchronous call without a session and returns the
 * full response; it also defines a cache key and a cache lifetime.
 */
package com.telnenor.bluestone.network.isv;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberGetRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberGetResponse;
import com.octo.android.robospice.request.SpiceRequest;

public class IsvRequest extends SpiceRequest<MtopAitaobaoMemberGetResponse> {

    private MtopAitaobaoMemberGetRequest mMtopAitaobaoMemberGetRequest = new MtopAitaobaoMemberGetRequest();

    public IsvRequest(long userId) {
        super(MtopAitaobaoMemberGetResponse.class);
        mMtopAitaobaoMemberGetRequest.setUserId(userId);
    }

    @Override
    public MtopAitaobaoMemberGetResponse loadDataFromNetwork() throws Exception {
        return MtopApi.sendSyncCall(mMtopAitaobaoMemberGetRequest, MtopAitaobaoMemberGetResponse.class);
    }

    /**
     * The key is the inner request's string form, so whether two requests share a cached entry
     * depends on what that string contains.
     */
    public Object getCacheKey() {
        return mMtopAitaobaoMemberGetRequest.toString();
    }

    // one hour
    public long getCacheExpiryDuration() {
        return 3600000L;
    }
}
