package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.telnenor.aladdin.genie.ui.MBGenieActivity;
import com.telnenor.bluestone.view.BUEntranceViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The genie web portal of the bundled MBGenie SDK. */
@RunWith(RobolectricTestRunner.class)
public class MBGenieTest {
    @Test
    public void squareEntranceOpensTheGeniePageItNames() throws Exception {
        Host.prepare();
        AppStart.run(AppStart.startIntent(""), 1); // the start initialises the SDK
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new BUEntranceViewGroup(screen).getChildAt(0).performClick();

        MBGenieActivity genie = Robolectric.buildActivity(MBGenieActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = (WebView) genie.findViewById(R.id.mbgenie_sdk_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://wao.m.taobao.com/main/index.html?aladdin_genie_appKey=YOUR_MOHE_APP_KEY&"));
        assertTrue(page, page.endsWith("&page=gainCPA"));
        // home goes to the portal's main page, exit closes it
        genie.findViewById(R.id.mbgenie_sdk_home_btn).performClick();
        assertEquals(page.substring(0, page.length() - "&page=gainCPA".length()), shadowOf(web).getLastLoadedUrl());
        genie.findViewById(R.id.mbgenie_sdk_exit_btn).performClick();
        assertTrue(genie.isFinishing());
    }
}
