/*
 * Handles notification click and dismiss intents on the IntentService worker thread, ignoring any
 * intent without an "id" extra. A click copies the intent's extras into a message for a handler
 * bound to the main looper, which passes them to PushUtil.handleNotificationClicked; the id is
 * then reported with "8". A dismissal only reports the id with "9".
 */
package com.telnenor.bluestone.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.PushUtil;

import java.lang.ref.WeakReference;

public class NotificationIntentService extends IntentService {
    private static final String TAG = NotificationIntentService.class.getSimpleName();

    /**
     * Bound explicitly to the main looper because onHandleIntent runs on a worker thread, so click
     * handling happens on the main thread.
     */
    private Handler mainHandler = new MainThreadHandler(Looper.getMainLooper(), this);




    static class MainThreadHandler extends Handler {

        /**
         * Weak reference, so a message delivered after the service is gone is dropped at the null
         * check.
         */
        private WeakReference<NotificationIntentService> serviceRef;
        private MainThreadHandler(Looper looper, NotificationIntentService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            NotificationIntentService service = serviceRef.get();
            if (service == null) return;
            switch (msg.what) {
                // The code onHandleIntent uses for click messages.
                case 1:
                    PushUtil.handleNotificationClicked(service, msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        String id = null;
        try {
            // Any exception while reading the extra is logged and leaves id null, so the intent is
            // dropped.
            id = intent.getStringExtra("id");
        } catch (Exception e) {
            AliLog.LogE(TAG, e.getMessage());
        }
        if (id == null) return;

        AliLog.LogD(TAG, intent.getAction());
        switch (action) {
            case "com.telnenor.bluestone.intent.action.PUSH_MSG_CLICK":
                Message msg = Message.obtain(mainHandler, 1);
                msg.setData(intent.getExtras()); //传递推送附带的信息
                mainHandler.sendMessage(msg);
                // The report is sent right after the message is queued, not after the main thread
                // has handled it.
                PushUtil.reportMsg(this, id, "8");
                break;
            case "com.telnenor.bluestone.intent.action.PUSH_MSG_DELETE":
                PushUtil.reportMsg(this, id, "9");
                break;
            default:
                break;
        }
    }


}
