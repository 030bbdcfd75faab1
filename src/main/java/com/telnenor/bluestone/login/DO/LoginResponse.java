/*
 * Response wrapper emitted by loginObservable; its getData yields the LoginResponseData that
 * saveLoginInfo expects.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.BaseOutDo;

public class LoginResponse extends BaseOutDo {
    private LoginResponseData data;

    @Override
    public LoginResponseData getData() {
        return data;
    }

    public void setData(LoginResponseData data) {
        this.data = data;
    }

}
