/*
 * Holds the login flag exactly as received: isLogin returns that String, not a boolean, and null
 * until set.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckLoginResponseData implements IMTOPDataObject {

    private String isLogin;

    public String isLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
