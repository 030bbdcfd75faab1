/*
 * Loads the details of one collection by id: the constructor puts the id on a request object,
 * loadDataFromNetwork sends it synchronously and returns the whole response, and the cache methods
 * supply a key and a lifetime.
 */
package com.telnenor.bluestone.network.collect;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectDetailGetRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectDetailGetResponse;
import com.octo.android.robospice.request.SpiceRequest;

public class CollectDetailRequest extends SpiceRequest<MtopAitaobaoCollectDetailGetResponse> {
    private MtopAitaobaoCollectDetailGetRequest mMtopAitaobaoCollectDetailGetRequest = new MtopAitaobaoCollectDetailGetRequest();

    public CollectDetailRequest(long id) {
        super(MtopAitaobaoCollectDetailGetResponse.class);
        mMtopAitaobaoCollectDetailGetRequest.setCollectId(id);
    }

    @Override
    public MtopAitaobaoCollectDetailGetResponse loadDataFromNetwork() throws Exception {
        return MtopApi.sendSyncCall(mMtopAitaobaoCollectDetailGetRequest, MtopAitaobaoCollectDetailGetResponse.class);
    }

    public Object getCacheKey() {
        // The key is the request object's string form, so whether two ids get separate keys
        // depends on what its toString includes.
        return mMtopAitaobaoCollectDetailGetRequest.toString();
    }

    /**
     * Value is in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public long getCacheExpiryDuration() {
        // 1 hour
        return 60 * 60 * 1000;
    }

}
