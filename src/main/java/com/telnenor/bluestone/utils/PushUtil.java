/*
 * Handles push messages whose "body" extra holds JSON for a PushMsg. handlePushMsgArrive branches
 * on the message type in exts. A notification message becomes a system notification, and its click
 * and delete both go to NotificationIntentService with the original bundle. A square message only
 * records a display event and sets a preference flag. handleNotificationClicked later turns the
 * message URL into an activity intent and launches it with a built back stack, and reportMsg sends
 * a message status report through the Agoo MTOP proxy.
 */
package com.telnenor.bluestone.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.PushMsg;
import com.telnenor.bluestone.model.PushMsgType;
import com.telnenor.bluestone.service.NotificationIntentService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.TabMainActivity;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.taobao.agoo.TaobaoRegister;

import org.android.agoo.client.MtopProxyRequest;
import org.apache.commons.lang3.StringUtils;

/**
 * 处理推送消息
 */
public class PushUtil {
    private static final String TAG = PushUtil.class.getSimpleName();

    /**
     * 处理接收到的消息
     * @param context
     * @param bundle 消息体
     */
    public static void handlePushMsgArrive(Context context, Bundle bundle) {
        String body = bundle.getString("body");
        AliLog.LogD(TAG, "on message body." + body);
        PushMsg message = JSON.parseObject(body, PushMsg.class);
        if (message == null) {
            AliLog.LogE(TAG, "message is null");
            return;
        }

        // Missing exts is passed to PushMsgType.fromInt as -1. Only NOTIFICATION and SQUARE have
        // cases below.
        PushMsgType msgType = PushMsgType.fromInt(message.getExts() == null ? -1 : message.getExts().getMsgType());
        switch (msgType) {
            case NOTIFICATION:
                showNotification(context, bundle);
                break;
            case SQUARE:
                handleSquareMessage(context, message);
                break;
        }
    }

    private static void showNotification(Context context, Bundle bundle) {
        // Parses the body again from the bundle. The bundle itself is copied into both service
        // intents below.
        PushMsg message = JSON.parseObject(bundle.getString("body"), PushMsg.class);
        if (message == null) {
            AliLog.LogE(TAG, "message is null");
            return;
        }

        Intent deliverIntent = new Intent(context, NotificationIntentService.class);
        deliverIntent.setAction("com.telnenor.bluestone.intent.action.PUSH_MSG_CLICK");
        deliverIntent.putExtras(bundle);
        // Request codes 1 and 2, together with the different actions, keep the click and delete
        // PendingIntents separate. FLAG_UPDATE_CURRENT replaces the extras of an existing one with
        // this message's bundle.
        PendingIntent deliverPendingIntent = PendingIntent.getService(context, 1, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent replyIntent = new Intent(context, NotificationIntentService.class);
        replyIntent.setAction("com.telnenor.bluestone.intent.action.PUSH_MSG_DELETE");
        replyIntent.putExtras(bundle);
        PendingIntent replyPendingIntent = PendingIntent.getService(context, 2, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setDefaults with all bits set turns on every default notification effect, and
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setDefaults(0xFFFFFFFF)
                .setContentTitle(message.getTitle())
                .setContentText(message.getText())
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(message.getTitle())
                        .bigText(message.getText()))
                .setSmallIcon(R.drawable.logo_notification_status)
                .setTicker(message.getTicker())
                .setContentIntent(deliverPendingIntent)
                .setDeleteIntent(replyPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is the message type, so a new message of the same type replaces the
        // one already shown instead of adding another. This line also assumes exts is non-null.
        mNotificationManager.notify(message.getExts().getMsgType(), builder.build());

        UTUtil.pushDisplay();
    }

    /**
     * 处理用户在推送消息上发生的点击事件
     * @param context
     * @param bundle 消息体
     */
    public static void handleNotificationClicked(Context context, Bundle bundle) {
        String body = bundle.getString("body");
        AliLog.LogD(TAG, "on message body." + body);
        PushMsg message = JSON.parseObject(body, PushMsg.class);
        if (message == null) {
            AliLog.LogE(TAG, "message is null");
            return;
        }

        Intent resultIntent = resolveIntent(context, message);
        if (resultIntent == null) {
            AliLog.LogE(TAG, "received push, but create result intent is null. message is " + JSON.toJSONString(message));
            return;
        }

        PackageManager pm = context.getPackageManager();
        // resolveActivity returns null when no installed activity accepts the intent, such as an
        // aitaobao URL with no matching handler. In that case nothing is launched.
        ResolveInfo info = pm.resolveActivity(resultIntent, 0);
        if (info == null) {
            AliLog.LogE(TAG, "no activity for url: " + message.getUrl());
            return;
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        ActivityInfo activityInfo = info.activityInfo;
        // Adds the parent activities declared for the target component, so pressing Back after the
        // launch walks up that declared hierarchy.
        taskStackBuilder.addParentStack(new ComponentName(activityInfo.packageName, activityInfo.name));
        taskStackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and updates its
        // extras on each click.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty URL opens TabMainActivity. A URL starting with "http:", "https" or "//"
     * opens WebViewActivity with the URL under "clickUrl". A URL starting with "aitaobao" becomes
     * a VIEW_PUSH intent. Any other URL gives null. The web check runs before the aitaobao check.
     */
    private static Intent resolveIntent(Context context, PushMsg msg) {
        Intent intent = null;
        if (StringUtils.isEmpty(msg.getUrl())) {
            intent = new Intent(context, TabMainActivity.class);
        } else {
            String url = msg.getUrl();
            if (isHttpUrl(url)) {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("clickUrl", url);
            } else if (isAitaobaoUrl(url)) {
                intent = buildAitaobaoIntent(msg);
            }
        }

        return intent;
    }

    private static Intent buildAitaobaoIntent(PushMsg msg) {
        String url = msg.getUrl();
        // The intent carries the URL as its data and names no target component, so the system
        // picks the handler by action and data.
        Intent intent = new Intent("aitaobao.intent.action.VIEW_PUSH", Uri.parse(url));
        return intent;
    }

    private static boolean isAitaobaoUrl(String url) {
        return url.startsWith("aitaobao");
    }

    private static boolean isHttpUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https") || url.startsWith("//");
    }

    private static void handleSquareMessage(Context context, PushMsg message) {
        if (message.getExts() != null) {
            // Nothing happens when exts is missing. Otherwise a display event is recorded and the
            // update-tip flag is set in preferences.
            UTUtil.pushDisplay();
            PreferenceHelper preferenceHelper = new PreferenceHelper(context.getApplicationContext());
            preferenceHelper.setShowUpdateTip(true);
        }
    }

    /**
     * 上报消息状态
     * @param context
     * @param messageId 消息id
     * @param reportParam 消息状态
     */
    public static void reportMsg(Context context, String messageId, String reportParam) {
        MtopProxyRequest request = new MtopProxyRequest();
        request.setApi("mtop.push.msg.report");
        request.setV("1.0");
        request.putParams("messageId", messageId);
        request.putParams("mesgStatus", reportParam);
        // Uses TaobaoRegister.sendSynMtop, and its result is not read here.
        TaobaoRegister.sendSynMtop(context, request);
    }
}
