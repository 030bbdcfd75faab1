/*
 * Fetches the list of collection tags with a request object that gets no parameters here, returns
 * the full response, and offers a cache key and a one-day lifetime for that result.
 */
package com.telnenor.bluestone.network.collect;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectTagListRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectTagListResponse;
import com.octo.android.robospice.request.SpiceRequest;

public class TagsRequest extends SpiceRequest<MtopAitaobaoCollectTagListResponse> {

    private static final String TAG = TagsRequest.class.getSimpleName();
    private MtopAitaobaoCollectTagListRequest mMtopAitaobaoCollectTagListRequest = new MtopAitaobaoCollectTagListRequest();

    public TagsRequest() {
        super(MtopAitaobaoCollectTagListResponse.class);
    }

    @Override
    public MtopAitaobaoCollectTagListResponse loadDataFromNetwork() throws Exception {
        return MtopApi.sendSyncCall(mMtopAitaobaoCollectTagListRequest, MtopAitaobaoCollectTagListResponse.class);
    }

    public Object getCacheKey() {
        return mMtopAitaobaoCollectTagListRequest.toString();
    }

    /**
     * Computed in int arithmetic: 60 * 60 * 1000 * 24 = 86,400,000 ms, far below the int limit,
     * then widened to long on return.
     */
    public long getCacheExpiryDuration() {
        // 1 day
        return 60 * 60 * 1000 * 24;
    }
}
