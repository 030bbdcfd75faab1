/*
 * Tests the main tab screen, started through AppStart with the TabMainActivity intent. Helpers
 * find the FragmentTabHost and switch tabs by tag, settling after each switch so the fragment
 * transactions have run before anything is checked. The tests cover the five tabs and their
 * fragments, the sale tab's WebView and how its client routes links, the square tab's update tip
 * driven by a preference and a SquareEvent, and the Back key's exit confirmation together with
 * stopping MsgService.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabWidget;

import com.telnenor.bluestone.eventbus.SquareEvent;
import com.telnenor.bluestone.fragment.CategoryFragment;
import com.telnenor.bluestone.fragment.DiscoveryTabsFragment;
import com.telnenor.bluestone.fragment.PersonalFragment;
import com.telnenor.bluestone.fragment.SaleFragment;
import com.telnenor.bluestone.fragment.SquareFragment;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.WebApp;
import com.telnenor.bluestone.service.msg.MsgService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.view.FragmentTabHost;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen: its five tabs, the sale page, the square tip and the exit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    static FragmentActivity main() throws Exception {
        // Each call starts a new main activity; the first started activity is the tab screen.
        return (FragmentActivity) AppStart.run(AppStart.startIntent("TabMainActivity"), 1).get(0);
    }

    static FragmentTabHost tabs(FragmentActivity main) {
        return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
    }

    static void open(FragmentActivity main, String tab) throws Exception {
        tabs(main).setCurrentTabByTag(tab);
        // Settling lets the tab switch's fragment transaction commit, so the fragment can then be
        // found and is visible.
        AppStart.settle();
    }

    @Test
    public void eachTabOpensItsFragmentStartingOnDiscovery() throws Exception {
        FragmentActivity main = main();
        // The screen starts on the discovery tab, which is index 2 of 5.
        assertEquals("discovery", tabs(main).getCurrentTabTag());
        assertEquals(5, ((TabWidget) main.findViewById(android.R.id.tabs)).getTabCount());
        String[] tags = {"square", "sale", "discovery", "search", "personal"};
        Class<?>[] fragments = {SquareFragment.class, SaleFragment.class, DiscoveryTabsFragment.class,
                CategoryFragment.class, PersonalFragment.class};
        // Going from the last tab to the first opens every tab from another one, including
        // discovery after leaving search.
        for (int i = tags.length - 1; i >= 0; i--) {
            open(main, tags[i]);
            assertEquals(i, tabs(main).getCurrentTab());
            // Each fragment is registered under the same tag as its tab.
            assertTrue(tags[i], fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tags[i])));
            assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
        }
    }

    @Test
    public void salePageOpensClickLinksInAWebScreen() throws Exception {
        FragmentActivity main = main();
        open(main, "sale");
        WebView page = ((SaleFragment) main.getSupportFragmentManager().findFragmentByTag("sale")).getWebView();
        // The sale page is the recommend page with the pid and w parameters added.
        assertEquals(WebApp.getRecommendPage() + "?pid=YOUR_TELNENOR_PID&w=14", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // An item page link is not intercepted: it loads in the same WebView and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://item.shop.example/1001.htm"));
        assertNull(shadowOf(main).getNextStartedActivity());
        String link = "http://s.click.shop.example/t?nid=1001";
        // A click link is intercepted and opens WebViewActivity, with the link in its clickUrl
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(page, link));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("clickUrl"));
    }

    @Test
    public void squareTipShowsOnTheSquareTabUntilItIsVisited() throws Exception {
        PreferenceHelper prefs = BeanContext.get(PreferenceHelper.class);
        // Set before the screen starts, so the square tab's tip shows from the start.
        prefs.setShowUpdateTip(true);
        FragmentActivity main = main();
        assertEquals(View.VISIBLE, tip(main, 0));
        assertEquals(View.GONE, tip(main, 1));

        open(main, "square");
        // Visiting the square tab hides the tip and clears the preference.
        assertEquals(View.GONE, tip(main, 0));
        assertFalse(prefs.isShowUpdateTip());
        // a new square while on it: no tip; while on another tab: the tip
        BeanContext.get(EventBus.class).post(new SquareEvent.SquareUpdateTipEvent());
        AppStart.settle();
        assertEquals(View.GONE, tip(main, 0));
        open(main, "personal");
        BeanContext.get(EventBus.class).post(new SquareEvent.SquareUpdateTipEvent());
        AppStart.settle();
        assertEquals(View.VISIBLE, tip(main, 0));
    }

    private static int tip(FragmentActivity main, int tab) {
        TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);
        // The tip is a view inside the tab's indicator, looked up by tab index.
        return widget.getChildTabViewAt(tab).findViewById(R.id.tv_square_update_tip).getVisibility();
    }

    @Test
    public void backAsksBeforeLeavingAndStopsTheMessageService() throws Exception {
        FragmentActivity main = main();
        // Starting the main screen also starts MsgService.
        assertTrue(shadowOf(main).getAllStartedServices().stream()
                .anyMatch(started -> MsgService.class.getName().equals(started.getComponent().getClassName())));

        back(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_confirm_message), shadowOf(dialog).getMessage().toString());
        // Cancelling closes the dialog and leaves the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        back(main);
        // Confirming finishes the screen and stops MsgService.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals(MsgService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

        // without the confirmation Back leaves at once
        BeanContext.get(PreferenceHelper.class).setConfirmToExit(false);
        FragmentActivity other = main();
        ShadowAlertDialog.reset();
        back(other);
        assertTrue(other.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void back(FragmentActivity activity) {
        // Down and up are both sent, as in a real press; idling then runs any dialog or finish
        // that the key posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
