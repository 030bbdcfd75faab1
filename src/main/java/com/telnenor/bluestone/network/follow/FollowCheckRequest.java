/*
 * Checks a list of user ids against the server's follow records through a session-bound
 * synchronous call and collapses the answer into one boolean.
 */
package com.telnenor.bluestone.network.follow;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCheckResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCheckResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FollowCheckRequest extends AbsRequest<Boolean> {
    private IMTOPDataObject mIMTOPDataObject;
    public FollowCheckRequest(List<Long> userIds) {
        mIMTOPDataObject = MtopRequestCreator.initFollowCheckInputDO(userIds);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        MtopFollowCheckResponseData data = MtopApi
                .sendSyncCallWithSession(mIMTOPDataObject, MtopFollowCheckResponse.class)
                .getData();
        if(data == null){
            return false;
        }else{
            // True only when the result list exists and holds at least one entry: a one-element
            // result gives true, while null or an empty list gives false, however many ids were
            // sent.
            return data.getResult() == null ? false : data.getResult().size() == 0 ? false : true;
        }
    }
}
