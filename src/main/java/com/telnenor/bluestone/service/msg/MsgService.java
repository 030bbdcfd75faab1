/*
 * Polls every 10 seconds on the IntentService worker thread, posting a SquareUpdateTipEvent on the
 * shared EventBus whenever the stored preference says the update tip should show. The loop ends
 * only when onDestroy clears the running flag; while it runs, onHandleIntent never returns, so
 * later intents wait in the queue behind it.
 */
package com.telnenor.bluestone.service.msg;

import android.app.IntentService;
import android.content.Intent;

import com.telnenor.bluestone.eventbus.SquareEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;

import de.greenrobot.event.EventBus;

/**
 * 消息服务
 */
public final class MsgService extends IntentService {

    private static final String TAG = MsgService.class.getName();
    /**
     * 10,000 ms, so about six checks per minute.
     */
    private final long pollIntervalMs = 10000L;
    /**
     * Volatile so the worker thread sees the write made by onDestroy on the main thread.
     */
    private volatile boolean running = true;

    public MsgService() {
        super(MsgService.class.getSimpleName());
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        while (running) {
            try {
                postUpdateTipEvent();
                Thread.sleep(pollIntervalMs);
            } catch (InterruptedException e) {
                AliLog.LogE(TAG, "InterruptedException");
            }
        }
    }

    private void postUpdateTipEvent() {
        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        if (preferenceHelper.isShowUpdateTip()) BeanContext.get(EventBus.class).post(new SquareEvent.SquareUpdateTipEvent());

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The loop sees this after its current sleep ends, up to 10 seconds later.
        running = false;
        super.onDestroy();
    }


}
