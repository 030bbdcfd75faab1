/*
 * Loads the detail of a match for an item id and scm. The constructor builds the input object
 * once, and loadDataFromNetwork sends it synchronously and returns the response payload unchanged.
 */
package com.telnenor.bluestone.network.matchdetail;

import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchDetailResponse;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MatchDetailRequest extends AbsRequest<Match> {
    private IMTOPDataObject mIMTOPDataObject;

    public MatchDetailRequest(long itemId, String scm) {
        mIMTOPDataObject = MtopRequestCreator.initMatchDetailInputDO(itemId, scm);
    }

    @Override
    public Match loadDataFromNetwork() throws Exception {
        // Uses the plain sync call, not the session variant used by ItemDetailRequest.
        MtopMatchDetailResponse response = MtopApi.sendSyncCall(mIMTOPDataObject, MtopMatchDetailResponse.class);
        return response.getData();
    }
}
