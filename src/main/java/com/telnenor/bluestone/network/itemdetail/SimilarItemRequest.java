/*
 * Fetches a page of items similar to a given one. The constructor passes item id, shop id, flag
 * and paging to MtopRequestCreator, and loadDataFromNetwork sends the prepared object
 * synchronously and unwraps the result list.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.model.RecommendItem;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopSimilarItemResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopSimilarItemResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SimilarItemRequest extends AbsRequest<List<RecommendItem>> {
    private IMTOPDataObject mIMTOPDataObject;

    public SimilarItemRequest(long itemId, String shopId, int flag, int page, int pageSize) {
        mIMTOPDataObject = MtopRequestCreator.initSimilarItemInputDO(itemId, shopId, flag, page, pageSize);
    }

    @Override
    public List<RecommendItem> loadDataFromNetwork() throws Exception {
        MtopSimilarItemResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopSimilarItemResponse.class);
        MtopSimilarItemResponseData data = response.getData();
        // Null is returned when the response has no data object; an empty list comes back only if
        // the server sends one.
        return data == null ? null : data.getResult();
    }
}
