/*
 * Response wrapper that narrows getData to CheckLoginResponseData; data stays null until setData
 * is called.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckLoginResponse extends BaseOutDo {

    private CheckLoginResponseData data;

    @Override
    public CheckLoginResponseData getData() {
        return data;
    }

    public void setData(CheckLoginResponseData data) {
        this.data = data;
    }
}
