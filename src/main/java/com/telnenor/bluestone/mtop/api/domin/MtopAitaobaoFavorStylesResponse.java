/*
 * Response wrapper for the favorite styles call; getData is overridden to return the typed
 * MtopAitaobaoFavorStylesResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoFavorStylesResponse extends BaseOutDo {
    private MtopAitaobaoFavorStylesResponseData data;

    @Override
    public MtopAitaobaoFavorStylesResponseData getData() {
        return data;
    }

    public void setData(MtopAitaobaoFavorStylesResponseData data) {
        this.data = data;
    }
}
