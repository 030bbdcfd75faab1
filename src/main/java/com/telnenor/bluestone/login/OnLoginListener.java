/*
 * Callback reporting only whether a login attempt succeeded.
 */
package com.telnenor.bluestone.login;

public interface OnLoginListener {
    void onLoginResult(boolean isSuccess);
}
