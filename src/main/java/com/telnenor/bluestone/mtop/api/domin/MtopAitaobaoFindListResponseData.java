/*
 * Holds the list of Feed items returned by the list call in a single field, exposed through the
 * result getter and setter.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Feed;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoFindListResponseData implements IMTOPDataObject {

    private List<Feed> mResult;

    public List<Feed> getResult() {
        return mResult;
    }

    public void setResult(List<Feed> mResult) {
        this.mResult = mResult;
    }
}
