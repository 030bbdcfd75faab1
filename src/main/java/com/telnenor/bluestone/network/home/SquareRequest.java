/*
 * Loads the square content for one date string through a synchronous call that, unlike the
 * session-bound requests, carries no session, and returns the response's data payload.
 */
package com.telnenor.bluestone.network.home;

import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MTopSquareRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopSquareResponse;
import com.telnenor.bluestone.network.AbsCacheRequest;

public class SquareRequest extends AbsCacheRequest<Square>{

    private final MTopSquareRequest mMTopSquareRequest;

    public SquareRequest(String date){
        // Square.class is handed to the cache-aware base class as the result type.
        super(Square.class);
        mMTopSquareRequest = new MTopSquareRequest();
        mMTopSquareRequest.setDate(date);
    }

    @Override
    public Square loadDataFromNetwork() throws Exception {
        MtopSquareResponse response = MtopApi.sendSyncCall(mMTopSquareRequest, MtopSquareResponse.class);
        return response.getData();
    }
}
