/*
 * Performs one favorite operation on an object. The object type, id, operation type and operation
 * version are built into a request by MtopRequestCreator and sent with sendSyncCallWithSession.
 * The response data is then copied into a FavoriteOprResult, or null is returned when there is no
 * data.
 */
package com.telnenor.bluestone.network.favorite;

import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteOprResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteOprResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FavoriteOprRequest extends AbsRequest<FavoriteOprResult> {
    private IMTOPDataObject mIMTOPDataObject;

    public FavoriteOprRequest(int objType, long objId, int oprType, long oprVersion) {
        super();
        mIMTOPDataObject = MtopRequestCreator.initFavoriteOprInputDO(objType, objId, oprType, oprVersion);
    }

    @Override
    public FavoriteOprResult loadDataFromNetwork() throws Exception {
        final MtopFavoriteOprResponse mtopFavoriteOprResponse = MtopApi.sendSyncCallWithSession(
                mIMTOPDataObject, MtopFavoriteOprResponse.class);

        MtopFavoriteOprResponseData data = mtopFavoriteOprResponse.getData();
        // Stays null when the response has no data section, and that null is what the method
        // returns. Callers must check for null before reading the status.
        FavoriteOprResult favoriteOprResult = null;
        if (data != null) {
            // Copies only the favor type, status and result-object JSON string from the response
            // data into the model type. Nothing else from the response is carried over.
            favoriteOprResult = new FavoriteOprResult();
            favoriteOprResult.setFavorType(data.getFavorType());
            favoriteOprResult.setStatus(data.getStatus());
            favoriteOprResult.setResObjJson(data.getResObjJson());
        }
        return favoriteOprResult;
    }

}
