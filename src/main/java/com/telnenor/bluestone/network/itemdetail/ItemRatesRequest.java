/*
 * Fetches one page of item ratings. The constructor fills an MtopItemRatesRequest with the item's
 * auction id, filter flags and paging, and loadDataFromNetwork sends it synchronously and returns
 * the response data unchanged.
 */
package com.telnenor.bluestone.network.itemdetail;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRatesRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRatesResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopItemRatesResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemRatesRequest extends AbsRequest<MtopItemRatesResponseData> {
    private IMTOPDataObject mIMTOPDataObject;

    public ItemRatesRequest(long auctionNumId, int rateType, int hasContent, int page, int pageSize) {
        MtopItemRatesRequest itemRatesRequest = new MtopItemRatesRequest();
        itemRatesRequest.setAuctionNumId(auctionNumId);
        // rateType and hasContent arrive as ints but the request object takes strings, so a
        // rateType of 2 is sent as "2"; page and pageSize are passed as numbers.
        itemRatesRequest.setRateType(String.valueOf(rateType));
        itemRatesRequest.setHasRateContent(String.valueOf(hasContent));
        itemRatesRequest.setPageNo(page);
        itemRatesRequest.setPageSize(pageSize);

        // The same object is resent on every load call, so fetching another page needs a new
        // request instance.
        mIMTOPDataObject = itemRatesRequest;
    }

    @Override
    public MtopItemRatesResponseData loadDataFromNetwork() throws Exception {
        MtopItemRatesResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopItemRatesResponse.class);
        return response.getData();
    }
}
