/*
 * Response wrapper whose getData override returns the typed AutoLoginResponseData, which stays
 * null until setData fills it.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.BaseOutDo;

public class AutoLoginResponse extends BaseOutDo {

    private AutoLoginResponseData data;

    @Override
    public AutoLoginResponseData getData() {
        return data;
    }

    public void setData(AutoLoginResponseData data) {
        this.data = data;
    }
}
