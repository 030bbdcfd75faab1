/*
 * Typed response envelope: getData narrows the Object return of BaseOutDo to
 * MtopFavoriteItemResponseData, so callers read the payload without a cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFavoriteItemResponse extends BaseOutDo {
    private MtopFavoriteItemResponseData data;

    @Override
    public MtopFavoriteItemResponseData getData() {
        return data;
    }

    public void setData(MtopFavoriteItemResponseData data) {
        this.data = data;
    }
}
