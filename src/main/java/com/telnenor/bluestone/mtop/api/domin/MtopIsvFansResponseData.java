/*
 * Payload holding the fans list. The field is named mResult, but its accessors are getResult and
 * setResult, so bean-style mapping sees the property as result.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.IsvFansInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIsvFansResponseData implements IMTOPDataObject {
    private List<IsvFansInfo> mResult;

    public List<IsvFansInfo> getResult() {
        return mResult;
    }

    public void setResult(List<IsvFansInfo> result) {
        mResult = result;
    }
}
