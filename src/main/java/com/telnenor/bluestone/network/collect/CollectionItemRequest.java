/*
 * Fetches one page of items in a collection. The constructor copies the collection id, pid, page
 * and page size onto a request object. loadDataFromNetwork sends that object synchronously and
 * returns only the response's data part, so the outer response is not kept.
 */
package com.telnenor.bluestone.network.collect;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectItemListRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectItemListResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCollectItemListResponseData;
import com.octo.android.robospice.request.SpiceRequest;

public class CollectionItemRequest extends SpiceRequest<MtopAitaobaoCollectItemListResponseData> {

    private static final String TAG = CollectionItemRequest.class.getSimpleName();
    /**
     * Final, private and set only in the constructor, so the paging values stay fixed for the life
     * of the instance. Asking for another page means building a new CollectionItemRequest, for
     * example page 2 with pageSize 20.
     */
    private final MtopAitaobaoCollectItemListRequest mMtopAitaobaoCollectItemListRequest = new MtopAitaobaoCollectItemListRequest();

    public CollectionItemRequest(long collectId, String pid, int page, int pageSize) {
        super(MtopAitaobaoCollectItemListResponseData.class);
        mMtopAitaobaoCollectItemListRequest.setCollectId(collectId);
        mMtopAitaobaoCollectItemListRequest.setPage(page);
        mMtopAitaobaoCollectItemListRequest.setPageSize(pageSize);
        mMtopAitaobaoCollectItemListRequest.setPid(pid);
    }

    @Override
    public MtopAitaobaoCollectItemListResponseData loadDataFromNetwork() throws Exception {
        MtopAitaobaoCollectItemListResponse res = MtopApi.sendSyncCall(mMtopAitaobaoCollectItemListRequest, MtopAitaobaoCollectItemListResponse.class);
        return res.getData();
    }
}
