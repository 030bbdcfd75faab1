/*
 * Fetches one page of comments for a match. The constructor fills an MtopMatchRatesRequest with
 * the target key as a string, plus the current page and page size. loadDataFromNetwork sends it
 * synchronously and returns the response data unchanged.
 */
package com.telnenor.bluestone.network.matchdetail;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MatchRatesRequest extends AbsRequest<MtopMatchRatesResponseData> {
    private IMTOPDataObject mIMTOPDataObject;

    /**
     * 根据条件請求評論詳情
     */
    public MatchRatesRequest(long targetKey, int page, int pageSize) {
        MtopMatchRatesRequest request = new MtopMatchRatesRequest();
        request.setTargetKey(String.valueOf(targetKey));
        request.setCurrentPage(page);
        request.setPageSize(pageSize);
        mIMTOPDataObject = request;
    }

    @Override
    public MtopMatchRatesResponseData loadDataFromNetwork() throws Exception {
        // Reading comments uses the plain sync call, whereas publishing them in
        // MatchRatesPublishRequest uses the session variant.
        MtopMatchRatesResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopMatchRatesResponse.class);
        return response.getData();
    }
}
