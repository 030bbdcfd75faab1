/*
 * Check-code reply holding an id and an image URL, both null until set; LoginService hands them,
 * id first, to OnGetCheckCodeListener.onSuccess.
 */
package com.telnenor.bluestone.login.DO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCheckCodeResponseData implements IMTOPDataObject {
    private String checkCodeUrl = null;
    private String checkCodeId = null;

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }
}
