/*
 * Event holding the MatchRate of a published comment in a public final field set at construction.
 */
package com.telnenor.bluestone.eventbus;

import com.telnenor.bluestone.model.MatchRate;

public class MatchCommentPublishEvent {
    public final MatchRate matchRate;

    public MatchCommentPublishEvent(MatchRate matchRate) {
        this.matchRate = matchRate;
    }
}
