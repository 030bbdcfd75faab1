/*
 * On any broadcast it receives, starts DBCleanerService through startWakefulService, which keeps
 * the device awake until that service reports completion.
 */
package com.telnenor.bluestone.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.telnenor.bluestone.service.DBCleanerService;

public class DBCleanerReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = DBCleanerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, DBCleanerService.class);
        startWakefulService(context, service);
    }
}
