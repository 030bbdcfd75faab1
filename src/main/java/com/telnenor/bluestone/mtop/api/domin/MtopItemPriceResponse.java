/*
 * Typed response envelope for the price query; getData returns MtopItemPriceResponseData instead
 * of Object.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopItemPriceResponse extends BaseOutDo{

    private MtopItemPriceResponseData data;

    @Override
    public MtopItemPriceResponseData getData() {
        return data;
    }

    public void setData(MtopItemPriceResponseData data) {
        this.data = data;
    }
}
