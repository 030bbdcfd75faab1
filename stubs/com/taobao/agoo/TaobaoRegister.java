/*
 * Stand-in for the Agoo push SDK's TaobaoRegister (no push server).
 * - register gives this install a device token (a random UUID, kept in SharedPreferences
 *   "agoo_stand_in") and delivers it, as Agoo does, to the app's "<package>.TaobaoIntentService"
 *   with command "registered". The mode, app key and ttid are accepted and unused here.
 * - sendSynMtop sends the report through the app's own signed mtop client
 *   (com.telnenor.bluestone.restservice.MtopClient) as GET <base>/<api>/<v>?data=<params JSON>,
 *   where <base> is the system property agoo.mtop.baseurl (default the gateway the app's mtop
 *   calls use, MtopProxyConstant.BASE_URL_ENV_ONLINE; its path must be one segment, as MtopClient
 *   reads the API name and version from path segments 2 and 3). Returns whether the gateway
 *   answered 2xx.
 */
package com.taobao.agoo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.restservice.MtopClient;

import java.util.ArrayList;
import java.util.UUID;

import mtopsdk.mtop.util.MtopProxyConstant;

import org.android.agoo.client.Mode;
import org.android.agoo.client.MtopProxyRequest;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

public class TaobaoRegister {
    private static final String TAG = "Agoo";
    static final String PREFS = "agoo_stand_in";

    public static void setAgooMode(Context context, Mode mode) {
    }

    public static void register(Context context, String appKey, String ttid) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("device_token", token).commit();
        Intent intent = new Intent()
                .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".TaobaoIntentService"))
                .putExtra(TaobaoNotificationBaseIntentService.EXTRA_COMMAND, TaobaoNotificationBaseIntentService.COMMAND_REGISTERED)
                .putExtra(TaobaoNotificationBaseIntentService.EXTRA_REGISTRATION_ID, token);
        context.startService(intent);
    }

    public static boolean sendSynMtop(Context context, MtopProxyRequest request) {
        String url = Uri.parse(System.getProperty("agoo.mtop.baseurl", MtopProxyConstant.BASE_URL_ENV_ONLINE)).buildUpon()
                .appendPath(request.getApi()).appendPath(request.getV())
                .appendQueryParameter("data", JSON.toJSONString(request.getParams())).build().toString();
        try {
            Response response = new MtopClient(context).execute(new Request("GET", url, new ArrayList<Header>(), null));
            Log.d(TAG, "sendSynMtop " + request.getApi() + " -> " + response.getStatus());
            if (response.getBody().in() != null) response.getBody().in().close();
            return response.getStatus() / 100 == 2;
        } catch (Exception e) {
            Log.w(TAG, "sendSynMtop " + request.getApi() + " failed", e);
            return false;
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
