/*
 * Typed response envelope for the favorite operation; its getData override returns
 * MtopFavoriteOprResponseData instead of Object, so no cast is needed.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFavoriteOprResponse extends BaseOutDo {
    private MtopFavoriteOprResponseData data;

    @Override
    public MtopFavoriteOprResponseData getData() {
        return data;
    }

    public void setData(MtopFavoriteOprResponseData data) {
        this.data = data;
    }
}
