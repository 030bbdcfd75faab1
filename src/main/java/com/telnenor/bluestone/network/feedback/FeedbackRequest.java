/*
 * Sends a feedback entry built from a title, a description and a third text field through a
 * session-bound synchronous call, and hands the raw data payload back to the caller.
 */
package com.telnenor.bluestone.network.feedback;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FeedbackRequest extends AbsRequest<Object> {
    private IMTOPDataObject mIMTOPDataObject;
    public FeedbackRequest(String title,String description,String feedbackRequest) {
        mIMTOPDataObject = MtopRequestCreator.initFeedbackInputDO(title,description,feedbackRequest);
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        BaseOutDo BaseOutDo = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, BaseOutDo.class);
        // A null response becomes a null result instead of an exception.
        if(BaseOutDo == null){
            return null;
        }else {
            return BaseOutDo.getData();
        }
    }
}
