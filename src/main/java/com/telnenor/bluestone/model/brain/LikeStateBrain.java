/*
 * Runs like operations and like checks through the SpiceManager and reports each outcome as an
 * event through notifyEvent instead of returning a value.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.network.favorite.FavoriteCheckRequest;
import com.telnenor.bluestone.network.favorite.FavoriteOprRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LikeStateBrain extends EventBasedBrain {

    public LikeStateBrain(SpiceManager spiceManager) {
        super(spiceManager);
    }

    /**
     * The int codes go to the request as given and are turned into ObjType and OprType only for
     * the success event; the user id is sent as 0L.
     */
    public void handleLikeOpr(final int objType, final Long objId, final int oprType) {
        FavoriteOprRequest request = new FavoriteOprRequest(objType, objId, oprType, 0L);
        getSpiceManager().execute(request, new RequestListener<FavoriteOprResult>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Unlike the success event, this carries only the exception, not which object was
                // involved.
                notifyEvent(new LikeOperationEvent.LikeOperationFailEvent(spiceException));
            }

            @Override
            public void onRequestSuccess(FavoriteOprResult favoriteOprResult) {
                notifyEvent(new LikeOperationEvent.LikeStateChangeEvent(objId, ObjType.getObjType(objType), OprType
                        .getOprType(oprType), favoriteOprResult));
            }

        });
    }

    public void checkLikeState(int objType, final Long objId) {
        FavoriteCheckRequest request = new FavoriteCheckRequest(objType, objId);
        // No retries: a failed check reaches LikeCheckFailEvent after one attempt.
        request.setRetryCount(0);
        getSpiceManager().execute(request, new RequestListener<Boolean>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                notifyEvent(new LikeOperationEvent.LikeCheckFailEvent(spiceException));
            }

            @Override
            public void onRequestSuccess(Boolean isLiked) {
                notifyEvent(new LikeOperationEvent.LikeCheckSuccessEvent(objId, isLiked));
            }

        });
    }

}
