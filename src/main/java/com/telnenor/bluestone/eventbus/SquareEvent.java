/*
 * Groups the square page's events for init, load more and refresh. Each stage pairs an empty
 * success class with a BaseFailEvent subclass that holds the SpiceException. An empty
 * SquareUpdateTipEvent is added as well. Subscribers pick handlers purely by class, so the empty
 * types carry their meaning only through their type.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * 广场页面所有相关事件
 */
public class SquareEvent {
    /**
     * 广场页初始化成功后，发送该事件
     */
    public static class SquareInitSuccessEvent {

    }

    /**
     * 广场页初始化失败后，发送该事件
     */
    public static class SquareInitFailEvent extends BaseFailEvent {
        public SquareInitFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 广场页加载更多成功后，发送该事件
     */
    public static class SquareLoadMoreSuccessEvent {

    }


    /**
     * 广场页加载更多失败后，发送该事件
     */
    public static class SquareLoadMoreFailEvent extends BaseFailEvent {
        public SquareLoadMoreFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 广场页刷新成功后，发送该事件
     */
    public static class SquareRefreshSuccessEvent {

    }


    /**
     * 广场页刷新失败后，发送该事件
     */
    public static class SquareRefreshFailEvent extends BaseFailEvent {
        public SquareRefreshFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 广场首页出现更新提示事件
     */
    public static class SquareUpdateTipEvent {

    }


}
