/*
 * Payload of the tag list response: a list of Channel objects, returned as stored, so it is null
 * until setResult runs.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Channel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectTagListResponseData implements IMTOPDataObject {
    private List<Channel> mResult;

    public List<Channel> getResult() {
        return mResult;
    }

    public void setResult(List<Channel> mResult) {
        this.mResult = mResult;
    }
}
