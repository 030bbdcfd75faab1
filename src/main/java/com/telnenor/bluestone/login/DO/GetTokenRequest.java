/*
 * Token request with public fields; LoginService sets key to the username and sends it
 * synchronously before each login.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetTokenRequest implements IMTOPDataObject {

    public String API_NAME = "com.taobao.client.sys.getAppToken";
    private String VERSION = "*";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String key;
}
