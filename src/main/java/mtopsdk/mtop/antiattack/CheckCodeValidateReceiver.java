package mtopsdk.mtop.antiattack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiLockHelper;

/**
 * Told when the user has passed the gateway's check-code page: it lifts the anti-attack lock so
 * requests are sent again.
 */
public class CheckCodeValidateReceiver extends BroadcastReceiver {
    private static final String TAG = "mtopsdk.CheckCodeValidateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        TBSdkLog.i(TAG, "[onReceive] check code validated");
        ApiLockHelper.unlock(ApiLockHelper.ANTI_ATTACK_KEY);
    }
}
