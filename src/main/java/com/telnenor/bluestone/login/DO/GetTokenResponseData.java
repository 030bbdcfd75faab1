package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The login token and the RSA public key the password is encrypted with (two decimal lines,
 * modulus then exponent, as RSAUtil.parsePublicKeySpec reads them).
 */
public class GetTokenResponseData implements IMTOPDataObject {
    private String token;
    private String pubKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
