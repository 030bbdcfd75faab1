/*
 * Fetches one page of a user's fan list by user id through a synchronous call without a session
 * and returns that page's entries.
 */
package com.telnenor.bluestone.network.isv;

import com.telnenor.bluestone.model.IsvFansInfo;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopIsvFansRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopIsvFansResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopIsvFansResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.List;

public class IsvFansRequest extends AbsRequest<List<IsvFansInfo>> {

    private MtopIsvFansRequest mIsvFansRequest = new MtopIsvFansRequest();
    public IsvFansRequest(long userId, int page, int pageSize) {
        mIsvFansRequest.setUserId(userId);
        mIsvFansRequest.setPage(page);
        mIsvFansRequest.setPageSize(pageSize);
    }

    @Override
    public List<IsvFansInfo> loadDataFromNetwork() throws Exception {
        MtopIsvFansResponse response = MtopApi.sendSyncCall(mIsvFansRequest, MtopIsvFansResponse.class);
        MtopIsvFansResponseData data = response.getData();
        // Unlike the feed list requests, a missing data object yields null rather than an empty
        // list, so callers must handle null.
        return data == null ? null : data.getResult();
    }
}
