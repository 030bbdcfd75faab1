/*
 * Payload of the collect detail response, pairing the Collect itself with a Member exposed as
 * memberExtra. Both getters return the stored reference, which is null until the matching setter
 * runs.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Member;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectDetailGetResponseData implements IMTOPDataObject {
    private Member mMemberExtra;
    private Collect mCollect;

    public Member getMemberExtra() {
        return mMemberExtra;
    }

    public void setMemberExtra(Member mMemberExtra) {
        this.mMemberExtra = mMemberExtra;
    }

    public Collect getCollect() {
        return mCollect;
    }

    public void setCollect(Collect mCollect) {
        this.mCollect = mCollect;
    }
}
