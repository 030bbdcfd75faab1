/*
 * Typed response envelope for the ratings query; getData narrows the return to
 * MtopItemRatesResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopItemRatesResponse extends BaseOutDo{

    private MtopItemRatesResponseData data;

    @Override
    public MtopItemRatesResponseData getData() {
        return data;
    }

    public void setData(MtopItemRatesResponseData data) {
        this.data = data;
    }
}
