/*
 * Wraps the follow-list reply; the overridden getData narrows BaseOutDo's return type and yields
 * null until setData is called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoMemberFollowResponse extends BaseOutDo {

    private MtopAitaobaoMemberFollowResponseData data;

    @Override
    public MtopAitaobaoMemberFollowResponseData getData() {
        return this.data;
    }

    public void setData(MtopAitaobaoMemberFollowResponseData data) {
        this.data = data;
    }
}
