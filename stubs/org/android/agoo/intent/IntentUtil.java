/*
 * Stand-in for the Agoo push SDK's IntentUtil: with no push server, a token from another push
 * channel is only kept in SharedPreferences "agoo_stand_in" (key "channel_<type>") and logged.
 */
package org.android.agoo.intent;

import android.content.Context;
import android.util.Log;

public class IntentUtil {
    public static void sendOtherChannel(Context context, String token, String channelType) {
        context.getSharedPreferences("agoo_stand_in", Context.MODE_PRIVATE).edit()
                .putString("channel_" + channelType, token).commit();
        Log.d("Agoo", "other channel " + channelType + " token=" + token);
    }
}
