/*
 * Fetches banner data by sending one request object synchronously through MtopApi and handing back
 * only the data part of the response, not the response wrapper.
 */
package com.telnenor.bluestone.network.banner;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopBannerRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopBannerResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopBannerResponseData;
import com.telnenor.bluestone.network.AbsRequest;

public class BannerRequest extends AbsRequest<MtopBannerResponseData> {

    /**
     * Built once per instance and not changed anywhere in this class, so each load sends the same
     * request with its default settings.
     */
    private MtopBannerRequest mMtopBannerRequest = new MtopBannerRequest();

    @Override
    public MtopBannerResponseData loadDataFromNetwork() throws Exception {
        MtopBannerResponse mtopBannerResponse = MtopApi.sendSyncCall(mMtopBannerRequest, MtopBannerResponse.class);
        return mtopBannerResponse.getData();
    }
}
