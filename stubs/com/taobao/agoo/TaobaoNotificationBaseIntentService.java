/*
 * Stand-in for the Agoo push SDK's TaobaoNotificationBaseIntentService: there is no push server;
 * a push is delivered by starting the app's subclass (an IntentService) with an intent:
 *   extra "command" = "message" (or absent) -> onUserMessage(context, intent); the payload is in
 *                     the intent's extras (e.g. "body", the message JSON)
 *   "registered"                           -> onRegistered(extra "registration_id")
 * Nothing here unregisters or fails, so onUnregistered and onError are not called.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoNotificationBaseIntentService extends IntentService {
    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_MESSAGE = "message";
    public static final String COMMAND_REGISTERED = "registered";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    public TaobaoNotificationBaseIntentService() {
        super("TaobaoNotificationBaseIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null || COMMAND_MESSAGE.equals(command)) {
            onUserMessage(context, intent);
        } else if (COMMAND_REGISTERED.equals(command)) {
            onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        }
    }

    protected abstract void onUserMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
