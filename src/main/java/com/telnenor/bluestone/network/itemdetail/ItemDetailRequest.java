/*
 * Fetches item detail data. The constructor builds the request object once from the item id,
 * source coupon id and scm via MtopRequestCreator. loadDataFromNetwork then sends it synchronously
 * through MtopApi's session variant and returns the response payload unchanged.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.model.itemdetail.ItemDetailInfo;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopItemDetailResponse;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemDetailRequest extends AbsRequest<ItemDetailInfo> {
    private IMTOPDataObject mIMTOPDataObject;

    public ItemDetailRequest(long itemId, long fromCouponId, String scm) {
        mIMTOPDataObject = MtopRequestCreator.initItemDetailInputDO(itemId, fromCouponId, scm);
    }

    @Override
    public ItemDetailInfo loadDataFromNetwork() throws Exception {
        // The session variant of the sync call is used here, unlike the price, rates and recommend
        // requests, which use the plain call.
        MtopItemDetailResponse response = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, MtopItemDetailResponse.class);
        return response.getData();
    }
}
