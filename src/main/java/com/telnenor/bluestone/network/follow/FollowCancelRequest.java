/*
 * Asks the server to stop following one user by id, using the same session-bound call and response
 * type as the follow-add request, and reports the server's confirmation as a boolean.
 */
package com.telnenor.bluestone.network.follow;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FollowCancelRequest extends AbsRequest<Boolean> {
    private IMTOPDataObject mIMTOPDataObject;
    public FollowCancelRequest(long userId) {
        mIMTOPDataObject = MtopRequestCreator.initFollowCancelInputDO(userId);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        MtopFollowResponse response = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, MtopFollowResponse.class);
        MtopFollowResponseData data = response.getData();
        // Missing data is reported as false, the same as an explicit refusal, so callers cannot
        // tell the two apart.
        if(data == null){
            return false;
        }else{
            return data.isResult();
        }
    }

}
