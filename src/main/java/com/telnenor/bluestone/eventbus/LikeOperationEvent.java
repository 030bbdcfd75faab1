/*
 * Groups the events for checking and changing a like state. A check success carries an object id
 * and a liked flag, and only liked is exposed through a getter. The two failure types wrap a
 * SpiceException through BaseFailEvent. A state change carries the object id, object type,
 * operation type and result in public fields. EventBus delivers each event to every subscriber
 * registered for its type, so a subscriber that cares about one object has to compare objectId
 * itself, as AuctionDetailFragment does.
 */
package com.telnenor.bluestone.eventbus;

import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.octo.android.robospice.persistence.exception.SpiceException;

public final class LikeOperationEvent {
    /**
     * 喜欢状态检查成功事件
     */
    public static class LikeCheckSuccessEvent {
        private Long objectId;
        private boolean liked;

        public LikeCheckSuccessEvent(Long objectId, boolean liked) {
            this.objectId = objectId;
            this.liked = liked;
        }

        public boolean isLiked() {
            return liked;
        }
    }

    /**
     * 喜欢状态检查失败事件
     */
    public static class LikeCheckFailEvent extends BaseFailEvent {

        public LikeCheckFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 喜欢操作喜欢/取消喜欢失败事件
     */
    public static class LikeOperationFailEvent extends BaseFailEvent {

        public LikeOperationFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 喜欢/取消喜欢成功事件
     */
    public static class LikeStateChangeEvent {
        public long objectId;
        public ObjType objType;
        public OprType oprType;
        public FavoriteOprResult oprResult;

        public LikeStateChangeEvent(long objectId, ObjType objType, OprType oprType, FavoriteOprResult oprResult) {
            this.objectId = objectId;
            this.objType = objType;
            this.oprType = oprType;
            this.oprResult = oprResult;
        }
    }
}
