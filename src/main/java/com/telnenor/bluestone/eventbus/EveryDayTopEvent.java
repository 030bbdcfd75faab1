/*
 * Groups the success and failure events for initialising a list page. Both carry a content string
 * whose getter returns an empty string in place of null, so handlers can read it without a null
 * check. The failure event also keeps the SpiceException through BaseFailEvent.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class EveryDayTopEvent {
    /**
     * 每日乐享列表页初始化成功事件
     */
    public static class EveryDayTopListInitSuccessEvent {
        private String content;

        public EveryDayTopListInitSuccessEvent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content == null ? "" : content;
        }
    }

    /**
     * 每日乐享列表页初始化失败事件
     */
    public static class EveryDayTopListInitFailEvent extends BaseFailEvent {
        private String content;

        public EveryDayTopListInitFailEvent(SpiceException exception, String content) {
            super(exception);
            this.content = content;
        }

        public String getContent() {
            return content == null ? "" : content;
        }
    }
}
