/*
 * Typed response envelope for the fans query; getData narrows the return to
 * MtopIsvFansResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIsvFansResponse extends BaseOutDo {
    private MtopIsvFansResponseData data;

    @Override
    public MtopIsvFansResponseData getData() {
        return data;
    }

    public void setData(MtopIsvFansResponseData data) {
        this.data = data;
    }
}
