/*
 * Loads recommended items for an item. The constructor builds the input object from the item id
 * and the wanted count, and loadDataFromNetwork sends it synchronously and returns the result list
 * inside the response data.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.model.RecommendItem;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRecommendResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRecommendResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemRecommendRequest extends AbsRequest<List<RecommendItem>> {
    private IMTOPDataObject mIMTOPDataObject;

    public ItemRecommendRequest(long itemId, int count) {
        mIMTOPDataObject = MtopRequestCreator.initItemRecommendInputDO(itemId, count);
    }

    @Override
    public List<RecommendItem> loadDataFromNetwork() throws Exception {
        MtopItemRecommendResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopItemRecommendResponse.class);
        MtopItemRecommendResponseData data = response.getData();
        // A missing data object yields null, not an empty list, as in ItemPriceRequest and
        // SimilarItemRequest.
        return data == null ? null : data.getResult();
    }
}
