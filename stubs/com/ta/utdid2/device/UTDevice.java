/*
 * Stand-in for the Alibaba UTDID SDK: a device id made once per install (24 URL-safe Base64
 * characters from a random UUID) and kept in SharedPreferences "utdid" (key "utdid").
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            UUID uuid = UUID.randomUUID();
            byte[] raw = ByteBuffer.allocate(18).putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits()).putShort((short) System.nanoTime()).array();
            utdid = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP);
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
