/*
 * Fetches information for one shop id. The request object is prepared once in the constructor, and
 * loadDataFromNetwork sends it synchronously and returns the response data as it is.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.model.WapShopInfo;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopShopInfoResponse;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取店铺信息请求
 */
public class ShopInfoRequest extends AbsRequest<WapShopInfo> {

    private IMTOPDataObject mIMTOPDataObject;

    public ShopInfoRequest(String shopId) {
        mIMTOPDataObject = MtopRequestCreator.initShopInfoInputDO(shopId);
    }

    @Override
    public WapShopInfo loadDataFromNetwork() throws Exception {
        MtopShopInfoResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopShopInfoResponse.class);
        // The payload is returned without a null check, so a response without data hands the
        // caller null.
        return response.getData();
    }
}
