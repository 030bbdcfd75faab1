/*
 * Typed response envelope whose getData override returns MtopFollowResponseData rather than
 * Object.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFollowResponse extends BaseOutDo {
    private MtopFollowResponseData data;

    @Override
    public MtopFollowResponseData getData() {
        return data;
    }

    public void setData(MtopFollowResponseData data) {
        this.data = data;
    }
}
