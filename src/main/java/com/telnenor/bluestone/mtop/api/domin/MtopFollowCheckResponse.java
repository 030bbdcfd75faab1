/*
 * Typed response envelope for the follow check; getData returns MtopFollowCheckResponseData
 * instead of Object, so callers skip the cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFollowCheckResponse extends BaseOutDo {
    private MtopFollowCheckResponseData data;

    @Override
    public MtopFollowCheckResponseData getData() {
        return data;
    }

    public void setData(MtopFollowCheckResponseData data) {
        this.data = data;
    }
}
