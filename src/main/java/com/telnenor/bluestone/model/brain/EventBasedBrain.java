/*
 * Base for brains that report results by posting event objects on the EventBus, which is fetched
 * from BeanContext on each post, while holding the SpiceManager that subclasses use to run
 * requests.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.framework.BeanContext;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

/**
 * 通过EventBus发送事件的Brain基类
 */
public abstract class EventBasedBrain {

    private SpiceManager mSpiceManager;

    public EventBasedBrain(SpiceManager spiceManager) {
        mSpiceManager = spiceManager;
    }

    protected void notifyEvent(Object event) {
        final EventBus eventBus = BeanContext.get(EventBus.class);
        eventBus.post(event);
    }

    public SpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
