/*
 * Wraps the reply for this member call; the overridden getData returns the stored Member, or null
 * before setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Member;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoMemberMyResponse extends BaseOutDo {
    private Member data;

    @Override
    public Member getData() {
        return data;
    }

    public void setData(Member data) {
        this.data = data;
    }
}
