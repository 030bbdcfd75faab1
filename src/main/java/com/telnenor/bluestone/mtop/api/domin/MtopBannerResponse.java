/*
 * Wraps the banner reply; the overridden getData narrows BaseOutDo's return type and is null until
 * setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopBannerResponse extends BaseOutDo {
    private MtopBannerResponseData data;

    @Override
    public MtopBannerResponseData getData() {
        return data;
    }

    public void setData(MtopBannerResponseData data) {
        this.data = data;
    }
}
