/*
 * Response wrapper for the check-code call; LoginService casts getData's result to
 * GetCheckCodeResponseData once its checks pass.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetCheckCodeResponse extends BaseOutDo {
    private GetCheckCodeResponseData data;

    @Override
    public GetCheckCodeResponseData getData() {
        return data;
    }

    public void setData(GetCheckCodeResponseData data) {
        this.data = data;
    }
}
