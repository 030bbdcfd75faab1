/*
 * Request object for the check-code call, with API_NAME set to the check-code API name and VERSION
 * to "*" by default, both replaceable through setters; LoginService.getCheckCode sends a fresh
 * default instance.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCheckCodeRequest implements IMTOPDataObject {

    private String API_NAME = "com.taobao.client.sys.checkcode";

    private String VERSION = "*";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
