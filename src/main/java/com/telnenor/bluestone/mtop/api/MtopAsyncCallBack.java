/*
 * Abstract receiver for async MTOP results: subclasses implement the error and success hooks, and
 * they can use the helpers to test the first ret entry for SUCCESS or to check that data is
 * present.
 */
package com.telnenor.bluestone.mtop.api;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class MtopAsyncCallBack {

    public abstract void onApiError(String errorCode, String errorMsg);

    public abstract void onApiSuccess(BaseOutDo baseOutDo);
    
    public boolean isRetSuccess(BaseOutDo bod) {
        return bod != null && "SUCCESS".equals(getRetCodeAndMsg(bod)[0]);
    }

    public String[] getRetCodeAndMsg(BaseOutDo bod) {
        return bod.getRet()[0].split("::");
    }
    
    public boolean hasData(BaseOutDo outDo) {
        return outDo != null && outDo.getData() != null;
    }
}
