/*
 * Response wrapper whose overridden getData returns the update payload with its availability flag,
 * update details and remind count.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopUpdateResponse extends BaseOutDo {

    private MtopUpdateResponseData data;

    @Override
    public MtopUpdateResponseData getData() {
        return data;
    }

    public void setData(MtopUpdateResponseData data) {
        this.data = data;
    }
}
