/*
 * Loads one page of favorite collections. Page number and page size are set on a request object in
 * the constructor, it is sent with sendSyncCallWithSession, and the list inside the response data
 * is returned.
 */
package com.telnenor.bluestone.network.favorite;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteCollectRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteCollectResponse;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCollectRequest extends AbsRequest<List<Collect>> {

    private MtopFavoriteCollectRequest mCollectRequest = new MtopFavoriteCollectRequest();

    public FavoriteCollectRequest(int p, int pageSize) {
        mCollectRequest.setPage(p);
        mCollectRequest.setPageSize(pageSize);
    }

    @Override
    public List<Collect> loadDataFromNetwork() throws Exception {
        MtopFavoriteCollectResponse response = MtopApi.sendSyncCallWithSession(mCollectRequest, MtopFavoriteCollectResponse.class);
        List<Collect> collectList = response.getData().getResult();
        // Both a null and an empty result become a new ArrayList, so a returned list is never null
        // and callers need no null check before iterating.
        return collectList == null || collectList.size() == 0 ? new ArrayList<Collect>() : collectList;
    }

}
