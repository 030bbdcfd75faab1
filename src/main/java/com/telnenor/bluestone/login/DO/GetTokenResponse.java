/*
 * Response wrapper whose getData returns GetTokenResponseData, from which LoginService reads
 * pubKey and token.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTokenResponse extends BaseOutDo {

    private GetTokenResponseData data;

    @Override
    public GetTokenResponseData getData() {
        return data;
    }

    public void setData(GetTokenResponseData data) {
        this.data = data;
    }

}
