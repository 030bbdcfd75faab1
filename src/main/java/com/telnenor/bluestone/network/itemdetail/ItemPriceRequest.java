/*
 * Loads an item's price history. The constructor prepares the request object from the item id, and
 * loadDataFromNetwork sends it synchronously and unwraps the result list from the response data.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.model.itemdetail.HistoryPrice;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopItemPriceResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopItemPriceResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemPriceRequest extends AbsRequest<List<HistoryPrice>> {
    private IMTOPDataObject mIMTOPDataObject;

    public ItemPriceRequest(long itemId) {
        mIMTOPDataObject = MtopRequestCreator.initItemPriceInputDO(itemId);
    }

    @Override
    public List<HistoryPrice> loadDataFromNetwork() throws Exception {
        MtopItemPriceResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopItemPriceResponse.class);
        MtopItemPriceResponseData data = response.getData();
        // When the response carries no data object, null is returned rather than an empty list, so
        // callers must check for null before iterating.
        return data == null ? null : data.getResult();
    }
}
