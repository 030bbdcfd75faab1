/*
 * Robolectric tests of the personal tab in TabMainActivity and of FavoriteListActivity, checked
 * against the gateway's data. personalTab switches the tab host to the personal tab and finds its
 * fragment. row finds a rendered feed row inside the sticky-header list. favorites reads 10001's
 * favourite ids from Gateway.data(), so the assertions compare what the screens did with what the
 * gateway stored. Login, activity start and intent checks use PeopleTest's helpers.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.AuctionDetailActivity;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.ui.FavoriteListActivity;
import com.telnenor.bluestone.ui.FollowingListActivity;
import com.telnenor.bluestone.ui.LoginDialog;
import com.telnenor.bluestone.ui.SettingsActivity;
import com.telnenor.bluestone.ui.StyleDetailActivity;
import com.telnenor.bluestone.ui.TabMainActivity;
import com.telnenor.bluestone.view.FavorMatchCell;
import com.telnenor.bluestone.view.FragmentTabHost;
import com.telnenor.bluestone.view.favorite.FavoriteCollectView;
import com.telnenor.bluestone.view.favorite.FavoriteItemView;
import com.telnenor.bluestone.view.feed.BaseFeedView;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The personal tab and the favourites (user 10001 follows 10002, 10003; favourites in data.json). */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
    }

    static Fragment personalTab(TabMainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The fragment is only attached after the switch settles, so the lookup by tag must come
        // after it.
        AppStart.settle();
        return main.getSupportFragmentManager().findFragmentByTag("personal");
    }

    /** The gateway's favourite ids of 10001 of a type (1 item, 3 style, 4 album), newest first. */
    static List<Long> favorites(String type) {
        // Reads straight from the gateway store, so it shows changes the app made through its
        // requests.
        return Gateway.data().getJSONObject("favorites").getJSONObject("10001").getJSONArray(type).toJavaList(Long.class);
    }

    /** The row views of the personal list, by adapter position. */
    static View row(StickyListHeadersListView list, int position) {
        // Only rows that are laid out are searched, so a row scrolled out of view ends in the
        // AssertionError below.
        for (int i = 0; i < list.getListChildCount(); i++) {
            View child = list.getListChildAt(i);
            // Rows that carry a sticky header are wrapped in a WrapperView, and the feed view is
            // its item.
            View item = child instanceof WrapperView ? ((WrapperView) child).getItem() : child;
            if (item instanceof BaseFeedView && ((BaseFeedView) item).getPosition() == position) {
                return item;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    @Test
    public void personalTabOffersLoginThenShowsMeAndTheFeedOfWhomIFollow() throws Exception {
        // There is no login in this test, so the tab first shows the not-logged-in layout and
        // hides the list.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        AppStart.settle();
        View tab = personalTab(main).getView();
        StickyListHeadersListView list = (StickyListHeadersListView) tab.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.not_login_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // logging in through the button's dialog
        tab.findViewById(R.id.not_login_button).performClick();
        // The dialog the button opened is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((EditText) dialog.findViewById(R.id.et_account)).setText("test");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("test123");
        // Logging in through the dialog should switch the same tab view in place; the assertions
        // that follow read views found before the login.
        dialog.findViewById(R.id.btn_login).performClick();
        AppStart.settle();
        assertEquals(View.GONE, tab.findViewById(R.id.not_login_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("蓝石小编", ((TextView) tab.findViewById(R.id.nick_view)).getText().toString());
        // The following count shows the two members 10001 follows.
        assertEquals("关注 2", ((TextView) tab.findViewById(R.id.following_count)).getText().toString());
        // feeds of 10003 and 10002, newest first: album 3002, style 2003, album 3001, styles 2002, 2001
        ListAdapter adapter = list.getAdapter();
        List<Long> objIds = new ArrayList<>();
        // Collects the object id of every feed in adapter order, to check the merge and the order
        // of the two authors' feeds.
        for (int i = 0; i < adapter.getCount(); i++) {
            objIds.add(((Feed) adapter.getItem(i)).getObjId());
        }
        assertEquals(Arrays.asList(3002L, 2003L, 3001L, 2002L, 2001L), objIds);

        // a row opens its object, its author area the author; the header groups and the menu their screens
        list.getWrappedList().performItemClick(null, 1, 0);
        // The wrapped list has a header at position 0, so positions 1 and 2 are feeds 0 and 1.
        assertEquals(AlbumDetailActivity.class, PeopleTest.opened(main, "album_id", 3002));
        list.getWrappedList().performItemClick(null, 2, 0);
        assertEquals(StyleDetailActivity.class, PeopleTest.opened(main, "style_id", 2003));
        // Row 0 is album 3002, whose author is 10003.
        row(list, 0).findViewById(R.id.feed_isv_info_layout).performClick();
        assertEquals(FashionistaDetailActivity.class, PeopleTest.opened(main, "user_id", 10003));
        tab.findViewById(R.id.ll_following_group).performClick();
        assertEquals(FollowingListActivity.class, AppStart.activityClass(shadowOf(main).getNextStartedActivity()));
        tab.findViewById(R.id.ll_like_group).performClick();
        assertEquals(FavoriteListActivity.class, AppStart.activityClass(shadowOf(main).getNextStartedActivity()));
        tab.findViewById(R.id.ll_mohe_group).performClick();
        // Checked by the class's simple name only.
        assertEquals("MBGenieActivity", AppStart.activityClass(shadowOf(main).getNextStartedActivity()).getSimpleName());
        // The settings entry is in the options menu, so it is clicked through the shadow rather
        // than through a view.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class, AppStart.activityClass(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void likingAFeedPutsItUnderFavouritesAndUnlikeInEachTabTakesItOut() throws Exception {
        // Logging in first means the tab shows the list at once, with no dialog.
        PeopleTest.login();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        AppStart.settle();
        View tab = personalTab(main).getView();
        StickyListHeadersListView list = (StickyListHeadersListView) tab.findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.like_icon).performClick();   // album 3002
        AppStart.settle();
        // The liked album comes before the album that was already a favourite.
        assertEquals(Arrays.asList(3002L, 3001L), favorites("4"));
        // The feed in the adapter is marked as liked too, not only the gateway's data.
        assertTrue(((Feed) list.getAdapter().getItem(0)).isLike());

        tab.findViewById(R.id.ll_like_group).performClick();
        // The intent the group's click queued is started through PeopleTest.start, which sets its
        // class.
        FavoriteListActivity favorites = PeopleTest.start(FavoriteListActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager pager = (ViewPager) favorites.findViewById(R.id.pager);
        // per tab: favourite type, the first cell's object, its cell and like view, the screen a tap opens
        Object[][] tabs = {
                {"1", 1001, FavoriteItemView.class, R.id.like_num, AuctionDetailActivity.class, "item_id"},
                {"3", 2001, FavorMatchCell.class, R.id.like_num, StyleDetailActivity.class, "style_id"},
                {"4", 3002, FavoriteCollectView.class, R.id.collect_like, AlbumDetailActivity.class, "album_id"}};
        for (int i = 0; i < tabs.length; i++) {
            // Pager index i is the tab described by tabs[i].
            pager.setCurrentItem(i);
            AppStart.settle();
            // The activity's first fragment holds the pager's pages in its child manager. Page i
            // is taken to be the i-th fragment there.
            Fragment fragment = favorites.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().getFragments().get(i);
            // each favourite once: the grid asks for no later page before the first is in
            assertEquals(favorites((String) tabs[i][0]).size(), cells((ViewGroup) fragment.getView(), (Class<?>) tabs[i][2]));
            // The first cell in layout order is taken to be the newest favourite, the id in
            // tabs[i][1].
            View cell = firstCell((ViewGroup) fragment.getView(), (Class<?>) tabs[i][2]);
            cell.performClick();
            // The Integer id is unboxed and widened to long for opened's comparison.
            assertEquals(tabs[i][4], PeopleTest.opened(favorites, (String) tabs[i][5], (Integer) tabs[i][1]));
            List<Long> left = favorites((String) tabs[i][0]);
            // Long.valueOf makes remove(Object) run. Passing an int would call remove(int) and
            // remove by index.
            left.remove(Long.valueOf((Integer) tabs[i][1]));
            ((View) cell.findViewById((Integer) tabs[i][3]).getParent()).performClick();
            // The click goes to the like view's parent and takes the favourite out. The gateway
            // should then hold the earlier list minus that one id.
            AppStart.settle();
            assertEquals(left, favorites((String) tabs[i][0]));
        }
    }

    /** The shown views of a type under root. */
    static int cells(ViewGroup root, Class<?> type) {
        // Counts matching views that are visible, and only looks inside visible ViewGroups. A
        // matching view's own children are not searched, so a cell nested in a cell counts once.
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                n += type.isInstance(child) ? 1 : child instanceof ViewGroup ? cells((ViewGroup) child, type) : 0;
            }
        }
        return n;
    }

    /** The first view of a type under root, in layout order. */
    static View firstCell(ViewGroup root, Class<?> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Depth first, ignoring visibility. Null when no view of the type is under root.
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? firstCell((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
