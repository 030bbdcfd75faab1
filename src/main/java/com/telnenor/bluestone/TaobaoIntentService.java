/*
 * Receives push-service callbacks. A user message records an arrival event and then passes the
 * intent extras to PushUtil. Registration forwards the reported string to the Mtop instance, and
 * errors and unregistration are only logged.
 */
package com.telnenor.bluestone;

import android.content.Context;
import android.content.Intent;

import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.PushUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.taobao.agoo.TaobaoNotificationBaseIntentService;

import mtopsdk.mtop.intf.Mtop;

public class TaobaoIntentService extends TaobaoNotificationBaseIntentService {
    private static final String TAG = TaobaoIntentService.class.getSimpleName();

    @Override
    protected void onUserMessage(Context context, Intent intent) {
        UTUtil.pushArrive();
        // getExtras returns null when the intent carries no extras, and that value is passed
        // through unchanged.
        PushUtil.handlePushMsgArrive(context, intent.getExtras());
    }

    @Override
    protected void onError(Context context, String errorString) {
        AliLog.LogE(TAG, "onError():[" + errorString + "]");
    }

    @Override
    protected void onRegistered(Context context, String versionCode) {
        // The thread name is logged so the callback's calling thread is visible in the logs.
        AliLog.LogD(TAG, "onRegistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + versionCode + "]");
        // The string this callback receives as versionCode is what gets registered as the device
        // id.
        Mtop.instance(context).registerDeviceId(versionCode);
    }

    @Override
    protected void onUnregistered(Context context, String versionCode) {
        AliLog.LogD(TAG, "onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + versionCode + "]");
    }
}
