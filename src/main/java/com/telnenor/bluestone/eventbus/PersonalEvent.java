/*
 * Groups the init and refresh events for another member's likes page. Each stage has an empty
 * success class and a failure class that keeps the SpiceException through BaseFailEvent, so a
 * subscriber can check whether a missing network caused the failure.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class PersonalEvent {
    /**
     * 他人的喜欢页初始化成功后，发送该事件
     */
    public static class PersonalMemberInitSuccessEvent {

    }

    /**
     * 他人的喜欢页初始化失败后，发送该事件
     */
    public static class PersonalMemberInitFailEvent extends BaseFailEvent {
        public PersonalMemberInitFailEvent(SpiceException exception) {
            super(exception);
        }
    }

    /**
     * 他人的喜欢页刷新成功后，发送该事件
     */
    public static class PersonalMemberRefreshSuccessEvent {

    }


    /**
     * 他人的喜欢页刷新失败后，发送该事件
     */
    public static class PersonalMemberRefreshFailEvent extends BaseFailEvent {
        public PersonalMemberRefreshFailEvent(SpiceException exception) {
            super(exception);
        }
    }
}
