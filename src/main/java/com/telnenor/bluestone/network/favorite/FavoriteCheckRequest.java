/*
 * Checks the favorite status of one object, identified by type and id. MtopRequestCreator builds
 * the request object, sendSyncCallWithSession sends it, and the response is reduced to a single
 * Boolean.
 */
package com.telnenor.bluestone.network.favorite;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteCheckResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteCheckResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FavoriteCheckRequest extends AbsRequest<Boolean> {
    private IMTOPDataObject mIMTOPDataObject;

    public FavoriteCheckRequest(int objType, long objId) {
        super();
        mIMTOPDataObject = MtopRequestCreator.initFavoriteCheckInputDO(objType, objId);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        MtopFavoriteCheckResponse mtopFavoriteCheckResponse = MtopApi.sendSyncCallWithSession(
                mIMTOPDataObject, MtopFavoriteCheckResponse.class);
        MtopFavoriteCheckResponseData data = mtopFavoriteCheckResponse.getData();
        // A missing data section counts as false, so a returned value is never null. Otherwise the
        // primitive result is boxed through Boolean.valueOf.
        return data == null ? Boolean.FALSE : Boolean.valueOf(data.isResult());
    }

}
