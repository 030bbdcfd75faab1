package com.telnenor.bluestone.model.brain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

/**
 * Brain that reports its state by posting Message codes to one Handler.
 */
public class AbsBrain extends BaseBrain {

    /**
     * Handler receiving the brain's messages.
     */
    private final Handler mHandler;

    /**
     * Code of the last message sent.
     */
    private int mRestoredState;

    public AbsBrain(SpiceManager spiceManager, Handler handler) {
        super(spiceManager);
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public int getRestoredState() {
        return mRestoredState;
    }

    /**
     * Helper method for sending failure message.
     *
     * @param what      message code
     * @param exception request exception
     */
    protected void sendFailureMessage(int what, SpiceException exception) {
        Message msg = mHandler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putSerializable("exception", exception);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Send message, what is brain 'state code'
     *
     * @param what status code
     */
    protected void sendMessage(int what) {
        sendMessage(mHandler.obtainMessage(what));
    }

    protected void sendMessage(Message msg) {
        // Recorded before posting, so getRestoredState already returns this code while the handler
        // processes it.
        mRestoredState = msg.what;
        mHandler.sendMessage(msg);
    }

    /**
     * A full page (20 or more) means more may exist; a null or short list means no more.
     */
    protected boolean determinHasMore(List list) {
        return list != null && list.size() >= DEFAULT_PAGE_SIZE;
    }
}
