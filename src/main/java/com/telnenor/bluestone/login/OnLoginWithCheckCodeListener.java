/*
 * Login callback with three outcomes: success, failure with a message, or a check code required.
 */
package com.telnenor.bluestone.login;

import com.telnenor.bluestone.login.DO.LoginResponseData;

public interface OnLoginWithCheckCodeListener {

    public void onLoginSuccess();

    public void onLoginFailed(String msg);

    public void onLoginNeedCheckCode(LoginResponseData data);

}
