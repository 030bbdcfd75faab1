/*
 * Robolectric tests of push handling, from a message reaching TaobaoIntentService to the
 * notification, its click and dismissal, and the square tip on the main screen. push() runs the
 * service with a message id and body, and message() builds that body. fire() sends a
 * notification's PendingIntent and then runs the NotificationIntentService it queued by hand,
 * since Robolectric does not run started services itself. reports() waits until the gateway has
 * recorded the expected push reports.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONArray;
import com.telnenor.bluestone.service.NotificationIntentService;
import com.telnenor.bluestone.service.msg.MsgService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.StyleDetailActivity;
import com.telnenor.bluestone.ui.TabMainActivity;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.PushUtil;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages: the notification, its click and dismissal, and the square tip. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
        // Used by every helper to build intents, read started services and reach the notification
        // manager.
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as the push SDK does: its message id and body JSON to TaobaoIntentService. */
    private void push(String id, String body) throws Exception {
        Intent intent = new Intent(app, TaobaoIntentService.class).putExtra("id", id).putExtra("body", body);
        // Flags 0 and start id 1. The service is created and started but never destroyed.
        Robolectric.buildService(TaobaoIntentService.class, intent).create().startCommand(0, 1);
        AppStart.settle();
    }

    private static String message(String url, int msgType) {
        // The url is put into the JSON without escaping, so it must contain no quotes. msgType
        // goes into exts, which the handlers need; a body without exts is dropped.
        return "{\"title\":\"新搭配\",\"text\":\"碎花裙配小白鞋\",\"ticker\":\"新搭配\",\"url\":\"" + url
                + "\",\"exts\":{\"msgType\":" + msgType + "}}";
    }

    /** Fires a notification PendingIntent and runs the service it starts, as Android would. */
    private void fire(PendingIntent pending) throws Exception {
        pending.send();
        // Takes the service the PendingIntent started and checks which service it is before
        // running it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationIntentService.class, started).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static JSONArray reports(int count) throws Exception {
        // Settles up to 50 times until the array exists and has count entries. If it never does,
        // the short or null array is returned and the caller's assertion fails.
        for (int i = 0; i < 50 && (Gateway.data().getJSONArray("pushReports") == null
                || Gateway.data().getJSONArray("pushReports").size() < count); i++) {
            AppStart.settle();
        }
        return Gateway.data().getJSONArray("pushReports");
    }

    @Test
    public void notificationClickOpensItsDeepLinkedScreenAndClickAndDismissalAreReported() throws Exception {
        String link = "aitaobao://deeplink.example/style/detail/?id=2001";
        push("m1", message(link, 2));
        // The notification posted with id 2.
        Notification notification = shadowOf(notifications()).getNotification(2);
        assertEquals("新搭配", shadowOf(notification).getContentTitle());
        assertEquals("碎花裙配小白鞋", shadowOf(notification).getContentText());

        fire(notification.contentIntent);
        // The click makes the first report, with status 8 and the message id.
        assertEquals("8", reports(1).getJSONObject(0).getString("mesgStatus"));
        assertEquals("m1", reports(1).getJSONObject(0).getString("messageId"));
        // The deep link's screen is started first, keeping the link as its data.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(link, screen.getDataString());
        assertEquals(StyleDetailActivity.class, AppStart.activityClass(screen));
        // its declared parent, the main screen, beneath it
        assertEquals(TabMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        fire(notification.deleteIntent);
        // The dismissal adds a second report, with status 9.
        assertEquals("9", reports(2).getJSONObject(1).getString("mesgStatus"));
        // A dismissal starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickOpensMainOrWebScreenAndAMessageWithoutExtsIsDropped() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("body", message("", 2));
        // Calls the click handler directly. An empty url opens the main screen.
        PushUtil.handleNotificationClicked(app, bundle);
        assertEquals(TabMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        bundle.putString("body", message("http://h5.m.example/act.html", 2));
        // An http url opens the web screen, which gets the url as "clickUrl".
        PushUtil.handleNotificationClicked(app, bundle);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.m.example/act.html", web.getStringExtra("clickUrl"));

        bundle.putString("body", "{\"title\":\"新搭配\",\"text\":\"碎花裙配小白鞋\"}");
        // This body has no exts, so it posts no notification and sets no update tip.
        PushUtil.handlePushMsgArrive(app, bundle);
        assertEquals(0, shadowOf(notifications()).size());
        assertFalse(new PreferenceHelper(app).isShowUpdateTip());
    }

    @Test
    public void squareMessageMakesTheMainScreenShowTheTip() throws Exception {
        // Takes the first activity AppStart.run returns for the main screen's start intent.
        FragmentActivity main = (FragmentActivity) AppStart.run(AppStart.startIntent("TabMainActivity"), 1).get(0);
        // The tip is in the first tab's indicator. Indicators only exist because RealTabHost lets
        // TabHost run its own code.
        View tip = ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).findViewById(R.id.tv_square_update_tip);
        assertTrue(tip.getVisibility() != View.VISIBLE);

        push("m5", message("", 1));
        // Runs the service the main screen started by hand, so its poll can reach the tip.
        Intent poll = shadowOf(main).getNextStartedService();
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class, poll).create().startCommand(0, 1);
        AppStart.settle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Destroyed so the service does not keep polling after the test.
        service.destroy();
    }
}
