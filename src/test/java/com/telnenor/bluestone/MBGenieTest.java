/*
 * Tests the MBGenie web portal that the square entrance tiles lead to. One test follows a click on
 * the first tile into MBGenieActivity and checks the URLs its WebView loads and what its home and
 * exit buttons do. The other lays the entrance out at a fixed 360-pixel width with an overlong
 * subtitle and checks that the text stays inside its tile and that the row grows to the tile's
 * height.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnenor.aladdin.genie.ui.MBGenieActivity;
import com.telnenor.bluestone.view.BUEntranceViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The genie web portal of the bundled MBGenie SDK. */
@RunWith(RobolectricTestRunner.class)
public class MBGenieTest {
    @Test
    public void squareEntranceOpensTheGeniePageItNames() throws Exception {
        Host.prepare();
        AppStart.run(AppStart.startIntent(""), 1); // the start initialises the SDK
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The click only records an intent on the screen; that intent is used to build the genie
        // activity.
        new BUEntranceViewGroup(screen).getChildAt(0).performClick();

        MBGenieActivity genie = Robolectric.buildActivity(MBGenieActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = (WebView) genie.findViewById(R.id.mbgenie_sdk_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The URL starts with the portal page and the app key parameter and ends with the page the
        // tile names.
        assertTrue(page, page.startsWith("http://wao.m.taobao.com/main/index.html?aladdin_genie_appKey=YOUR_MOHE_APP_KEY&"));
        assertTrue(page, page.endsWith("&page=gainCPA"));
        // home goes to the portal's main page, exit closes it
        genie.findViewById(R.id.mbgenie_sdk_home_btn).performClick();
        // Home reloads the same URL with its trailing page parameter cut off, which is the
        // portal's main page.
        assertEquals(page.substring(0, page.length() - "&page=gainCPA".length()), shadowOf(web).getLastLoadedUrl());
        genie.findViewById(R.id.mbgenie_sdk_exit_btn).performClick();
        assertTrue(genie.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures
    public void squareEntranceTilesHoldTheirWholeText() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BUEntranceViewGroup entrance = new BUEntranceViewGroup(screen);
        // Tile 1 is checked; its children 1 and 2 are the title and subtitle, and child 2 gets
        // text too long for one line.
        ViewGroup tile = (ViewGroup) entrance.getChildAt(1);
        ((TextView) tile.getChildAt(2)).setText("每天都有红包拿，每天都有红包拿，每天都有红包拿，每天都有红包拿");
        // Width is exactly 360 and height is unspecified, so the layout may grow as tall as the
        // wrapped text needs.
        entrance.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        entrance.layout(0, 0, entrance.getMeasuredWidth(), entrance.getMeasuredHeight());
        // title and subtitle stay inside the tile, beside the image, and the tile inside the row
        for (int i = 1; i < 3; i++) {
            View text = tile.getChildAt(i);
            assertTrue(text.getRight() + " " + tile.getWidth(), text.getRight() <= tile.getWidth() - tile.getPaddingRight());
            assertTrue(text.getBottom() + " " + tile.getHeight(), text.getBottom() <= tile.getHeight() - tile.getPaddingBottom());
        }
        // Equal heights show the row took the tile's full height instead of clipping it.
        assertEquals(tile.getHeight(), entrance.getHeight());
    }
}
