package com.telnenor.bluestone.mtop.api.domin;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The ids, out of those asked about, that the user follows. Empty or null means none.
 */
public class MtopFollowCheckResponseData implements IMTOPDataObject {
    private List<Long> result;

    public List<Long> getResult() {
        return result;
    }

    public void setResult(List<Long> result) {
        this.result = result;
    }
}
