package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the object is in the user's favorites. false when never set.
 */
public class MtopFavoriteCheckResponseData implements IMTOPDataObject {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
