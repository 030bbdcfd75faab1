/*
 * Checked exception carrying a server return code next to its message, plus an optional raw Mtop
 * response.
 */
package com.telnenor.bluestone.network;

import mtopsdk.mtop.domain.MtopResponse;

public class ServerException extends Exception {

    private final String mRetCode;
    /**
     * Not final and not set by the constructor, so this stays null unless setResponse is called.
     */
    private MtopResponse mResponse;

    public ServerException(String retCode, String message) {
        super(message);
        mRetCode = retCode;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public MtopResponse getResponse() {
        return mResponse;
    }

    public void setResponse(MtopResponse response) {
        mResponse = response;
    }
}
