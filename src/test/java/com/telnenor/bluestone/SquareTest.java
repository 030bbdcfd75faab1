/*
 * Tests the square tab and the daily top screens against the gateway's square, tops and feeds
 * data. square() opens the app through a square deep link and expects a main activity on the
 * square tab. list() reaches the sticky-header list inside the square fragment, and row() maps an
 * adapter position to the visible row inside its wrapper. A top screen is opened either from a tap
 * on a square row or from a top deep link. page() finds a date's pager fragment by its arguments,
 * and rows() compares that page's header and rows with the gateway's top entry and returns the
 * first feed. Tests edit gateway data in place after reading it and rely on setUp to reset it for
 * the next test.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.adapter.SquareListAdapter;
import com.telnenor.bluestone.fragment.EveryDayTopFragment;
import com.telnenor.bluestone.fragment.SquareFragment;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.AuctionDetailActivity;
import com.telnenor.bluestone.ui.EveryDayTopActivity;
import com.telnenor.bluestone.ui.StyleDetailActivity;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The square tab (its days, paging, pull to refresh, taps) and the daily top lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
    }

    /**
     * Runs the deep link and takes the first returned activity; the tab check fails the test
     * unless the link landed on the square tab.
     */
    private static FragmentActivity square() throws Exception {
        FragmentActivity main = (FragmentActivity) AppStart.run(
                AppStart.startIntent("aitaobao://deeplink.example/square/"), 1).get(0);
        assertEquals("square", MainTabsTest.tabs(main).getCurrentTabTag());
        return main;
    }

    /**
     * Looks the fragment up by its tag, so it must already have created its view for the list
     * lookup to work.
     */
    private static StickyListHeadersListView list(FragmentActivity main) {
        Fragment square = main.getSupportFragmentManager().findFragmentByTag("square");
        return (StickyListHeadersListView) square.getView().findViewById(R.id.squareListView);
    }

    /**
     * Linear search of the gateway's square days by date string; no match throws an AssertionError
     * and fails the test.
     */
    private static JSONObject day(String date) {
        for (Object day : Gateway.data().getJSONArray("square")) {
            if (((JSONObject) day).getString("date").equals(date)) {
                return (JSONObject) day;
            }
        }
        throw new AssertionError("no day " + date);
    }

    @Test
    public void squareShowsTheGatewaysDaysPageByPageAndPullRefreshesThem() throws Exception {
        SquareListAdapter adapter = (SquareListAdapter) list(square()).getAdapter();
        Square newest = (Square) adapter.getItem(0);
        // the short list pages on through every day of the range
        assertEquals(Gateway.data().getJSONArray("square").size(), newest.getDateRange().size());
        assertEquals(newest.getDateRange().size(), adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            Square square = (Square) adapter.getItem(i);
            JSONObject day = day(square.getDate());
            // Items follow the order of the newest item's date range.
            assertEquals(newest.getDateRange().get(i), square.getDate());
            assertEquals(day.getString("itemTitle"), square.getItemTitle());
            // Item ids are collected in list order, so the comparison also checks their order
            // against the day's items array.
            List<Long> nids = new ArrayList<Long>();
            for (Item item : square.getItemList()) {
                nids.add(item.getNid());
            }
            assertEquals(day.getJSONArray("items").toJavaList(Long.class), nids);
            assertEquals(day.getJSONArray("styles").size(), square.getStyleList().size());
            // Only the first collect is checked, against the first id in the day's collects.
            assertEquals(day.getJSONArray("collects").getLongValue(0), square.getCollectList().get(0).getCollectId());
        }

        // a new name on the gateway: the day's cached copy serves a new screen, a pull fetches it
        day(newest.getDate()).put("itemTopName", "新的单品榜");
        FragmentActivity main = square();
        StickyListHeadersListView list = list(main);
        assertEquals(newest.getItemTopName(), ((Square) list.getAdapter().getItem(0)).getItemTopName());
        pull(list.getWrappedList());
        assertEquals("新的单品榜", ((Square) list.getAdapter().getItem(0)).getItemTopName());
        // Row 0 is visible here because pull selected position 0 before dragging.
        assertEquals("新的单品榜", ((TextView) row(list, 0).findViewById(R.id.top_item_title)).getText().toString());
    }

    /** Scrolls the list to its top and drags it down. */
    private static void pull(ListView view) throws Exception {
        // The list is moved to its top and settled before dragging; the moves then go to a third,
        // two thirds and the full height 50 ms apart, so for a height of 900 they land at y = 300,
        // 600 and 900, and the release comes at 890.
        view.setSelection(0);
        AppStart.settle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, view.getHeight() * i / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, view.getHeight() - 10, 0));
        AppStart.settle();
    }

    private static View row(StickyListHeadersListView list, int position) {
        // getListChildAt counts from the first visible row, so position 1 with row 0 first visible
        // is child 1; getItem takes the row out of its header wrapper, so the position must be on
        // screen.
        return ((WrapperView) list.getListChildAt(position - list.getFirstVisiblePosition())).getItem();
    }

    @Test
    public void squareTapsOpenTheDailyTopsWithAPagePerDateWhoseRowsOpenTheirDetails() throws Exception {
        FragmentActivity main = square();
        StickyListHeadersListView list = list(main);
        // Uses the second square, so the top screen is expected to open its pager on page 1, the
        // second date of the range.
        Square square = (Square) list.getAdapter().getItem(1);
        View row = row(list, 1);
        for (ObjType type : new ObjType[]{ObjType.AUCTION, ObjType.STYLE}) {
            // Each pass taps either the auction root or the style root of the same row.
            row.findViewById(type == ObjType.AUCTION ? R.id.top_auction_root : R.id.star_style_root).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(type, intent.getSerializableExtra("objType"));
            EveryDayTopActivity screen = (EveryDayTopActivity) AppStart.run(intent, 1).get(0);
            assertEquals(type == ObjType.AUCTION ? square.getItemTopName() : square.getStyleTopName(),
                    screen.getSupportActionBar().getTitle());
            ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
            assertEquals(square.getDateRange().size(), pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());

            ListView rows = page(screen, square.getDate());
            // Checks the tapped date's page against the gateway top of this type and keeps the
            // first feed for the detail checks.
            Feed first = rows(rows, top(square.getDate(), type));
            // The first child after the header views is the first feed row, since the page has not
            // been scrolled.
            View firstRow = rows.getChildAt(rows.getHeaderViewsCount());
            firstRow.findViewById(R.id.feed_isv_info_layout).performClick();
            // Tapping the info layout starts an activity carrying the feed member's numeric id as
            // user_id.
            assertEquals(first.getMember().getTaobaoNumId(), shadowOf(screen).getNextStartedActivity().getLongExtra("user_id", -1));
            firstRow.findViewById(R.id.like_icon).performClick(); // logged out: the login prompt
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // An item click at the header count hits the first feed row, which starts that feed's
            // detail.
            rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            Activity shown = AppStart.run(detail, 1).get(0);
            if (type == ObjType.AUCTION) {
                // The started component name differs from the class that runs; the instanceof
                // check shows that AuctionDetailActivity is what comes up, with the feed's object
                // id as its item id.
                assertEquals(screen.getPackageName() + ".ui.EveryDayTopAuctionDetailActivity", detail.getComponent().getClassName());
                assertEquals(first.getObjId(), detail.getLongExtra(AuctionDetailActivity.EXTRA_ITEM_ID, -1));
                assertTrue(shown instanceof AuctionDetailActivity);
            } else {
                assertEquals(screen.getPackageName() + ".ui.EveryDayTopStyleDetailAlias", detail.getComponent().getClassName());
                assertEquals(first.getObjId(), detail.getLongExtra(StyleDetailActivity.EXTRA_STYLE_ID, -1));
                assertTrue(shown instanceof StyleDetailActivity);
            }
        }

        // The first collect on the same row opens the album detail with that collect's id.
        row.findViewById(R.id.collect_1).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(square.getCollectList().get(0).getCollectId(), album.getLongExtra(AlbumDetailActivity.EXTRA_ALBUM_ID, -1));
    }

    @Test
    public void topLinkOpensItsDayAndAnUnknownDayOrTypeFails() throws Exception {
        // Takes whichever date comes first among the keys of the tops object.
        String date = Gateway.data().getJSONObject("tops").keySet().iterator().next();
        top(date, ObjType.STYLE).getJSONArray("feeds").add(0, 504); // an album among the styles gets an empty row
        // A top link with objtype=3 opens a pager with one page, and that page matches the style
        // top for the date.
        FragmentActivity screen = top("?date=" + date + "&objtype=3");
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        // rows compares the row count with the length of the feeds array, so the inserted id must
        // also produce a row.
        rows(page(screen, date), top(date, ObjType.STYLE));

        // A date missing from tops leaves the pager's loading view visible with the load-failed
        // text.
        screen = top("?date=2001-01-01&objtype=1");
        assertEquals(screen.getString(R.string.error_load_failed), failure(screen.findViewById(R.id.pager)));
        // a link without a type closes at once (Android then skips onResume, so the test goes only through onCreate)
        Intent noType = AppStart.startIntent("aitaobao://deeplink.example/top/?date=" + date);
        assertTrue(Robolectric.buildActivity(EveryDayTopActivity.class, noType).create().get().isFinishing());
    }

    /**
     * Appends the query to the top deep-link path and takes the first activity that comes up.
     */
    private static FragmentActivity top(String query) throws Exception {
        return (FragmentActivity) AppStart.run(AppStart.startIntent("aitaobao://deeplink.example/top/" + query), 1).get(0);
    }

    /**
     * Gateway tops are keyed by date, then by the type's value as a string.
     */
    private static JSONObject top(String date, ObjType type) {
        return Gateway.data().getJSONObject("tops").getJSONObject(date).getJSONObject(String.valueOf(type.getTypeValue()));
    }

    private static ListView page(FragmentActivity screen, String date) {
        // Only the fragment whose date argument matches is used, because the pager can hold
        // fragments for other dates as well.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EveryDayTopFragment && date.equals(fragment.getArguments().getString("date"))) {
                return (ListView) fragment.getView().findViewById(R.id.every_day_top_list);
            }
        }
        throw new AssertionError("no page for " + date);
    }

    /** Checks a page against the gateway's top list: header title and the rows' objects. */
    private static Feed rows(ListView rows, JSONObject top) {
        assertEquals(top.getString("title"),
                ((TextView) rows.findViewById(R.id.everyday_top_header_title)).getText().toString());
        JSONArray feeds = top.getJSONArray("feeds");
        // Rows are the adapter count minus headers and footers, and there must be one per feed id.
        assertEquals(feeds.size(), rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        for (int i = 0; i < feeds.size(); i++) {
            Feed feed = (Feed) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i);
            // Each feed id is looked up in the gateway's full feeds by id to compare objId; an id
            // with no matching entry is not compared.
            for (Object raw : Gateway.data().getJSONArray("feeds")) {
                if (((JSONObject) raw).getLongValue("id") == feeds.getLongValue(i)) {
                    assertEquals(((JSONObject) raw).getLongValue("objId"), feed.getObjId());
                }
            }
        }
        return (Feed) rows.getAdapter().getItem(rows.getHeaderViewsCount());
    }

    /** The text the page's loading view shows (its one text view). */
    private static String failure(View page) {
        View loading = page.findViewById(R.id.loading_view);
        // The loading view must still be visible for its text to count as the page's state.
        assertEquals(View.VISIBLE, loading.getVisibility());
        return text(loading).toString();
    }

    /**
     * Depth-first search that returns the text of the first TextView found and descends into
     * ViewGroups; returns null when none is found.
     */
    private static CharSequence text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
