/*
 * Response wrapper for the collect detail call; getData is overridden to return the typed
 * MtopAitaobaoCollectDetailGetResponseData held in data.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoCollectDetailGetResponse extends BaseOutDo {
    private MtopAitaobaoCollectDetailGetResponseData data;

    @Override
    public MtopAitaobaoCollectDetailGetResponseData getData() {
        return data;
    }

    public void setData(MtopAitaobaoCollectDetailGetResponseData data) {
        this.data = data;
    }
}
