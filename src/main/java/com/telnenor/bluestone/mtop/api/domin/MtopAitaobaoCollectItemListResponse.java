/*
 * Response wrapper for the collect item list call; getData is overridden to return the typed
 * MtopAitaobaoCollectItemListResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoCollectItemListResponse extends BaseOutDo {
    private MtopAitaobaoCollectItemListResponseData data;

    @Override
    public MtopAitaobaoCollectItemListResponseData getData() {
        return data;
    }

    public void setData(MtopAitaobaoCollectItemListResponseData data) {
        this.data = data;
    }
}
