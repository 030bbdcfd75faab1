package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Member;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the members a user follows; result stays null until set.
 */
public class MtopAitaobaoMemberFollowResponseData implements IMTOPDataObject {
    private List<Member> result;

    public List<Member> getResult() {
        return result;
    }

    public void setResult(List<Member> result) {
        this.result = result;
    }
}
