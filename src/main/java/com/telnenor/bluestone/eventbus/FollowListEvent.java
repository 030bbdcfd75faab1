/*
 * Groups the follow list page's events for three loading stages: initial load, refresh and loading
 * more. Each stage has an empty success class that carries meaning only through its type, and a
 * failure class extending BaseFailEvent that keeps the SpiceException. Subscribers pick their
 * handler by event class and can ask a failure whether the network was missing.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class FollowListEvent {
    /**
     * 关注列表页初始化成功事件
     */
    public static class FollowListInitSuccessEvent {

    }

    /**
     * 关注列表页初始化失败事件
     */
    public static class FollowListInitFailEvent extends BaseFailEvent {
        public FollowListInitFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 刷新成功事件
     */
    public static class FollowListRefreshSuccessEvent {

    }

    /**
     * 刷新失败事件
     */
    public static class FollowListRefreshFailEvent extends BaseFailEvent {
        public FollowListRefreshFailEvent(SpiceException exception) {
            super(exception);
        }
    }


    /**
     * 加载更多成功事件
     */
    public static class FollowListMoreSuccessEvent {

    }

    /**
     * 加载更多失败事件
     */
    public static class FollowListMoreFailEvent extends BaseFailEvent {
        public FollowListMoreFailEvent(SpiceException exception) {
            super(exception);
        }
    }

}
