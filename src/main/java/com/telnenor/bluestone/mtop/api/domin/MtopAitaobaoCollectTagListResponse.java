/*
 * Response wrapper for the tag list call; its payload field is named mData, but getData and
 * setData expose it the same way as the other responses.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoCollectTagListResponse extends BaseOutDo {
    private MtopAitaobaoCollectTagListResponseData mData;

    @Override
    public MtopAitaobaoCollectTagListResponseData getData() {
        return mData;
    }

    public void setData(MtopAitaobaoCollectTagListResponseData mData) {
        this.mData = mData;
    }
}
