/*
 * Asks the server to follow one user, given by id, over a session-bound synchronous call and
 * reports whether the server confirmed it.
 */
package com.telnenor.bluestone.network.follow;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FollowAddRequest extends AbsRequest<Boolean> {
    private IMTOPDataObject mIMTOPDataObject;
    public FollowAddRequest(long userId) {
        mIMTOPDataObject = MtopRequestCreator.initFollowAddInputDO(userId);
    }
    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        MtopFollowResponse response = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, MtopFollowResponse.class);
        MtopFollowResponseData data = response.getData();
        // An absent data object counts as failure, so callers see true only when the payload's
        // result flag is set.
        if(data == null){
            return false;
        }else{
            return data.isResult();
        }
    }
}
