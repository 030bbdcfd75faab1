/*
 * Robolectric tests that start the main tab screen against the local gateway and drive the
 * discovery tab: the channel tabs, each channel's feed list with paging and pull to refresh, the
 * banner header, rows that open detail screens, and like and follow. Each test gets the gateway's
 * data from Gateway.reset and empty Feed and Card tables. What a list shows is checked against the
 * gateway's own data. The helpers find a channel page by its "cardId" argument, unwrap the list's
 * header adapter to reach the feed rows, and compare object ids. Those ids are read straight from
 * Gateway.data() and from the adapter.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.adapter.DiscoveryAdapter;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.model.Banner;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.brain.CardBrain;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.AuctionDetailActivity;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.view.BannerView;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The discovery tab of the main screen: channel tabs, a channel's feed, banner, like and follow. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Host.prepare runs first so the gateway is listening and the proxy properties are set before
     * the screen sends any request. Gateway.reset then runs for every test, because the tests here
     * change Gateway.data(), for instance by clearing its feeds.
     */
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
        // as BaseActivity.onCreate does; the database lives for the whole process: start without
        // stored feeds and cards
        DependencyManager deps = DependencyManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager is reached through getInstance and may already have been initialized by an
        // earlier test in the same process, hence the guard.
        if (!deps.isInitSuccess()) deps.init();
        // Both tables are emptied so the list and the Feed row count checked below start from
        // nothing a previous test stored.
        new Delete().from(Feed.class).execute();
        new Delete().from(Card.class).execute();
    }

    /**
     * Starts TabMainActivity through AppStart and takes the first activity it returns. The cast
     * gives access to the support fragment manager that tabs() needs.
     */
    private static FragmentActivity main() throws Exception {
        return (FragmentActivity) AppStart.run(AppStart.startIntent("TabMainActivity"), 1).get(0);
    }

    private static Fragment tabs(FragmentActivity main) {
        // The discovery tab is found by its tag. Its child fragment manager holds one page per
        // channel.
        return main.getSupportFragmentManager().findFragmentByTag("discovery");
    }

    /** The feed list of a channel's page. */
    private static ListView list(FragmentActivity main, long cardId) {
        // getFragments can hold null slots, so those are skipped. Card id 0 is the selected
        // channel, whose feeds come from every card. An unknown id throws AssertionError, so the
        // failure names the card.
        for (Fragment page : tabs(main).getChildFragmentManager().getFragments()) {
            if (page != null && page.getArguments().getLong("cardId") == cardId) {
                return (ListView) page.getView().findViewById(R.id.discovery_list);
            }
        }
        throw new AssertionError("no page of card " + cardId);
    }

    private static DiscoveryAdapter feeds(ListView list) {
        // The adapter is wrapped because the list has header views such as the banner. Positions
        // in the unwrapped DiscoveryAdapter count feed rows only, so its item 0 is the first feed.
        return (DiscoveryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The gateway's feeds of a channel (0: all), newest first, as object ids. */
    private static List<Long> gatewayObjIds(long cardId) {
        // Keeps every feed when cardId is 0, otherwise only the feeds whose "cardId" matches.
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : Gateway.data().getJSONArray("feeds")) {
            JSONObject feed = (JSONObject) o;
            if (cardId == 0 || feed.getLongValue("cardId") == cardId) {
                all.add(feed);
            }
        }
        // Sorts by the feed's "id" in descending order, not by objId. For example, feeds {id 5,
        // objId 50} and {id 7, objId 70} give [70, 50].
        all.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject feed : all) {
            ids.add(feed.getLongValue("objId"));
        }
        return ids;
    }

    private static List<Long> shownObjIds(ListView list) {
        List<Long> ids = new ArrayList<Long>();
        // getCount here excludes header rows, so the list holds exactly the Feed objects behind
        // the visible rows, in adapter order.
        for (int i = 0; i < feeds(list).getCount(); i++) {
            ids.add(((Feed) feeds(list).getItem(i)).getObjId());
        }
        return ids;
    }

    private static void scrollTo(ListView list, int position) throws Exception {
        // settle lets the scroll listeners, such as loading the next page at the end, finish
        // before the caller asserts.
        list.setSelection(position);
        AppStart.settle();
    }

    /** A finger dragged down the view from near its top. */
    private static void pullDown(View view) throws Exception {
        // Every event uses the same time t and x of 100. The finger goes down at y 10, moves
        // through 30, 60 and 90 to 250, then lifts at 250, a drag of 240 pixels.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 30, 60, 90, 250};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250, 0));
        AppStart.settle();
    }

    @Test
    public void selectedChannelShowsGatewayFeedsPagesOnAndShowsTheBanner() throws Exception {
        FragmentActivity main = main();
        ListView list = list(main, 0);
        List<Long> expected = gatewayObjIds(0);
        // More than 20 feeds are needed so the first page of 20 cannot already show everything,
        // and the next-page load becomes visible.
        assertTrue(expected.size() > 20);
        assertEquals(expected.subList(0, 20), shownObjIds(list));

        // the next channel's page, loaded beside it, shows that channel's feeds
        assertEquals(gatewayObjIds(CardBrain.getAllCardList().get(0).getCardId()),
                shownObjIds(list(main, CardBrain.getAllCardList().get(0).getCardId())));

        // endless load: reaching the end asks the next page, then the one after it (empty)
        scrollTo(list, list.getCount() - 1);
        // After the end is reached, the next page completes the list. Scrolling to the end again
        // asks for a further page that is empty, so the list stays unchanged.
        assertEquals(expected, shownObjIds(list));
        scrollTo(list, list.getCount() - 1);
        assertEquals(expected, shownObjIds(list));
        // pull to refresh at the top: the first page again, on top, without doubles
        scrollTo(list, 0);
        // The refresh brings back the first page's feeds. Because the list still equals the full
        // expected list, none of them was added twice.
        pullDown(list);
        assertEquals(expected, shownObjIds(list));
        // the stored feeds are the channel's too
        assertEquals(expected.size(), new Select().from(Feed.class).where("CardId = ?", 0).execute().size());
        // a refresh that brings nothing says so, and its bar goes
        Gateway.data().getJSONArray("feeds").clear();
        // With the gateway's feeds cleared, this refresh receives nothing.
        pullDown(list);
        assertEquals(main.getString(R.string.no_new_feeds), ShadowToast.getTextOfLatestToast());
        // The refresh layout is a sibling of the list under the same parent. Its first child is
        // the bar that must be hidden again.
        ViewGroup pull = (ViewGroup) ((View) list.getParent()).findViewById(R.id.pull_to_refresh_layout);
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
        assertEquals(expected, shownObjIds(list));

        // banner header: the gateway's banners; a web banner opens the web page
        BannerView banner = (BannerView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        // Position 0 of the header adapter is the banner, so getView returns the BannerView
        // itself.
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        assertEquals(Gateway.data().getJSONObject("banners").getJSONArray("bannerList").size(),
                bannerPager.getAdapter().getCount());
        // Banner 0 carries a web URL. startsWith is used because the clickUrl extra may carry more
        // after that URL.
        bannerPager.setCurrentItem(0);
        AppStart.settle();
        bannerPager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("clickUrl").startsWith(
                Gateway.data().getJSONObject("banners").getJSONArray("bannerList").getJSONObject(0).getString("url")));
        // an app link opens its screen, as a push with the same link does
        bannerPager.setCurrentItem(2);
        AppStart.settle();
        // ViewPager children are not ordered by page index, so each child's Banner tag is checked
        // and the one whose URL contains "/collect/detail/" is clicked.
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            if (((Banner) bannerPager.getChildAt(i).getTag()).getUrl().contains("/collect/detail/")) {
                bannerPager.getChildAt(i).performClick();
            }
        }
        // This intent is checked through AppStart.activityClass rather than by its component name.
        assertEquals(AlbumDetailActivity.class, AppStart.activityClass(shadowOf(main).getNextStartedActivity()));

        // a row opens its detail screen (the first feed is an item)
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(0).longValue(), detail.getLongExtra(AuctionDetailActivity.EXTRA_ITEM_ID, 0));

        // logged out, a like asks to log in and sends nothing
        scrollTo(list, list.getHeaderViewsCount());
        list.getChildAt(0).findViewById(R.id.like_icon).performClick();
        AppStart.settle();
        // The login dialog is showing, and the feed's like flag did not change.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((Feed) feeds(list).getItem(0)).isLike());
    }

    @Test
    public void likeAndFollowFromARowReachTheGatewayAndUpdateTheRow() throws Exception {
        // Logs in with the gateway's first account, blocking on the single response, and saves the
        // login info before the main screen starts so the screen sees a logged-in user.
        LoginService login = BeanContext.get(LoginService.class);
        JSONObject account = Gateway.data().getJSONArray("accounts").getJSONObject(0);
        login.saveLoginInfo(login.loginObservable(account.getString("account"), account.getString("password"),
                null, null).toBlocking().single().getData());
        String userId = account.getString("userId");

        FragmentActivity main = main();
        ListView list = list(main, 0);
        // the entrance header still shows above the first row
        scrollTo(list, list.getHeaderViewsCount() - 1);
        View row = list.getChildAt(1);
        Feed feed = (Feed) feeds(list).getItem(0);
        assertFalse(feed.isLike());
        assertFalse(feed.isFollow());
        // The like count before the click, so the test can check it rises by exactly one.
        int likes = feed.getLike();

        row.findViewById(R.id.like_icon).performClick();
        AppStart.settle();
        // The gateway records the like under favorites, keyed by user id, then by the feed's
        // objType as a string, holding the objId.
        assertTrue(Gateway.data().getJSONObject("favorites").getJSONObject(userId)
                .getJSONArray(String.valueOf(feed.getObjType())).contains(feed.getObjId()));
        assertTrue(feed.isLike());
        assertEquals(likes + 1, feed.getLike());
        assertTrue(row.findViewById(R.id.like_icon).isSelected());
        // The count label is a space, the new count, then the fixed suffix. For example, 7 likes
        // before gives " 8" followed by the suffix.
        assertEquals(" " + (likes + 1) + "个人喜欢", ((TextView) row.findViewById(R.id.like_num)).getText().toString());
        // The stored copy of the same feed in card 0's Feed rows was updated too, not only the
        // object in memory.
        Feed stored = new Select().from(Feed.class).where("CardId = ? AND ObjId = ?", 0, feed.getObjId()).executeSingle();
        assertTrue(stored.isLike());

        row.findViewById(R.id.follow_state_view).performClick();
        AppStart.settle();
        // The gateway's follows list for this user now holds the feed author's member id.
        assertTrue(Gateway.data().getJSONObject("follows").getJSONArray(userId).contains(feed.getMember().getTaobaoNumId()));
        assertTrue(feed.isFollow());
        // Once the author is followed, the follow button is hidden rather than switched.
        assertEquals(View.GONE, row.findViewById(R.id.follow_state_view).getVisibility());

        // the author's header opens the author's page
        row.findViewById(R.id.feed_isv_info_layout).performClick();
        assertEquals(FashionistaDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscribingInTheCardGridChangesTheTabsAndTappingTheTabScrollsUp() throws Exception {
        FragmentActivity main = main();
        View root = tabs(main).getView();
        // The strip's first child holds one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) root.findViewById(R.id.sliding_tab_strip)).getChildAt(0);
        // The tabs are the fixed first title followed by each subscribed card's name.
        assertEquals(tabTitles(), titles(strip));

        // tap the selected tab: its list goes back to the top
        ListView list = list(main, 0);
        // Scrolling to position 10 must actually move the list, or the scroll-to-top check below
        // would prove nothing.
        scrollTo(list, 10);
        assertTrue(list.getFirstVisiblePosition() > 0);
        strip.getChildAt(0).performClick();
        AppStart.settle();
        assertEquals(0, list.getFirstVisiblePosition());
        // swiped to the next tab, a tap on this one only switches back: its list stays where it was
        scrollTo(list, 10);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is now current, so the tap on tab 0 below only switches back to it.
        AppStart.settle();
        strip.getChildAt(0).performClick();
        AppStart.settle();
        assertTrue(list.getFirstVisiblePosition() > 0);

        // Each card's state is recorded before any click, so the finally block can put every card
        // back after the grid clicks change them.
        List<Integer> states = new ArrayList<Integer>();
        for (Card card : CardBrain.getAllCardList()) {
            states.add(card.getState());
        }
        try {
            // the card grid opened by itself on the first start of this version
            GridView grid = (GridView) root.findViewById(R.id.card_grid);
            assertEquals(View.VISIBLE, grid.getVisibility());
            // subscribe the first unsubscribed card: a new tab
            int index = states.indexOf(0);
            grid.getChildAt(index).performClick();
            assertTrue(titles(strip).contains(CardBrain.getAllCardList().get(index).getName()));
            assertEquals(tabTitles(), titles(strip));
            // unsubscribe down to three cards; the last three stay
            for (int i = 0; i < states.size() && new CardBrain().subscribedCardList().size() > 3; i++) {
                if (CardBrain.getAllCardList().get(i).getState() == 1) {
                    grid.getChildAt(i).performClick();
                }
            }
            // Four tabs: the fixed first one plus the three remaining cards.
            assertEquals(4, strip.getChildCount());
            // Unsubscribing one of the last three is refused with this toast, and the tabs stay
            // the same.
            grid.getChildAt(CardBrain.getAllCardList().indexOf(new CardBrain().subscribedCardList().get(0))).performClick();
            assertEquals("订阅数量不能少于三个", ShadowToast.getTextOfLatestToast());
            assertEquals(tabTitles(), titles(strip));
            root.findViewById(R.id.card_toggle).performClick();
            AppStart.settle();
            assertEquals(View.GONE, grid.getVisibility());
            // leaving the screen keeps the subscriptions in the Card table
            main.getSupportFragmentManager().beginTransaction().detach(tabs(main)).commitNow();
            List<Card> saved = null;
            // Polls every 100 ms, up to 100 times, about 10 s, until the stored rows equal the
            // subscribed list. The rows are ordered by CardOrder in descending order to match that
            // list's order.
            for (int i = 0; i < 100 && !new CardBrain().subscribedCardList().equals(saved); i++) {
                Thread.sleep(100); // saved on a thread of its own
                saved = new Select().from(Card.class).where("State = ?", 1).orderBy("CardOrder DESC").execute();
            }
            assertEquals(new CardBrain().subscribedCardList(), saved);
        } finally {
            // Puts every card's recorded state back, even when an assertion above failed.
            for (int i = 0; i < states.size(); i++) {
                CardBrain.getAllCardList().get(i).setState(states.get(i));
            }
        }
    }

    /**
     * The first tab is always the fixed title, followed by the subscribed cards in
     * subscribedCardList order.
     */
    private static List<String> tabTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add("精选");
        for (Card card : new CardBrain().subscribedCardList()) {
            titles.add(card.getName());
        }
        return titles;
    }

    /**
     * Each strip child is a TextView, and its text is the tab title.
     */
    private static List<String> titles(ViewGroup strip) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}

