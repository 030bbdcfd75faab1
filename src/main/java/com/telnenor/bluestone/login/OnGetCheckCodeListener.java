/*
 * Callback for getCheckCode: onSuccess receives the id and URL, otherwise onFailed runs.
 */
package com.telnenor.bluestone.login;

public interface OnGetCheckCodeListener {

    public void onSuccess(String checkCodeId, String checkCodeUrl);

    public void onFailed();
}
