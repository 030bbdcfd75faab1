/*
 * Groups the ISV feed page's events for initial load, load more and refresh. Each stage pairs an
 * empty success class, which only signals by its type, with a failure class extending
 * BaseFailEvent that holds the SpiceException. Subscribers choose the handler by class, and a
 * failure handler can branch on isNoNetworkError before deciding what to show.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class IsvFeedEvent {
    /**
     * ISV Feed页初始化成功事件
     */
    public static class IsvFeedInitSuccessEvent {

    }

    /**
     * ISV Feed页初始化失败事件
     */
    public static class IsvFeedInitFailEvent extends BaseFailEvent {
        public IsvFeedInitFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * ISV Feed页加载更多成功事件
     */
    public static class IsvFeedMoreSuccessEvent {

    }

    /**
     * ISV Feed页加载更多失败事件
     */
    public static class IsvFeedMoreFailEvent extends BaseFailEvent {

        public IsvFeedMoreFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * ISV Feed页刷新成功事件
     */
    public static class IsvFeedRefreshSuccessEvent {

    }

    /**
     * ISV Feed页刷新失败事件
     */
    public static class IsvFeedRefreshFailEvent extends BaseFailEvent {
        public IsvFeedRefreshFailEvent(SpiceException exception) {
            super(exception);
        }
    }
}
