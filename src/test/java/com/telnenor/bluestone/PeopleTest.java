/*
 * Robolectric tests that drive the profile, fans and following screens against the local Gateway
 * and check both the views and the JSON store behind Gateway.data(). Most tests first log in with
 * login(), which saves the session the way the login dialog does. They then open a screen with
 * start(), which waits on AppStart.settle() before returning. After each tap they call settle()
 * again before asserting, so the gateway calls the tap causes have finished. The helpers start,
 * opened, followed, inner and memberIds are static so that PersonalTest can reuse them.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.ui.AlbumDetailActivity;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.ui.FashionistaFansListActivity;
import com.telnenor.bluestone.ui.FollowingListActivity;
import com.telnenor.bluestone.ui.StyleDetailActivity;
import com.telnenor.bluestone.view.FollowStateView;

import gateway.Gateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Profiles, fans, the following list, follow and unfollow (user 10001 follows 10002 and 10003). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test; the tests change Gateway.data() directly and through the app, so
        // the gateway is reset each time.
        Host.prepare();
        Gateway.reset();
    }

    /** Logs in as the gateway's account through the app's login service, as the login dialog does. */
    static void login() {
        LoginService service = BeanContext.get(LoginService.class);
        // toBlocking().single() waits for the one login response, and saving its data is what
        // makes the later requests go as user 10001.
        service.saveLoginInfo(service.loginObservable("test", "test123", null, null).toBlocking().single().getData());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setClass changes the caller's intent in place, so an intent the app queued can be passed
        // straight in. setup() takes the activity through create, start and resume before settle()
        // lets its first loads finish.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppStart.settle();
        return activity;
    }

    static Intent profile(long userId) {
        // The profile screen reads the member from "user_id". An empty "user_name" is enough,
        // since the nickname shown comes from the gateway.
        return new Intent().putExtra("user_id", userId).putExtra("user_name", "");
    }

    /** The activity an intent started by the screen opens, through the manifest's aliases. */
    static Class<?> opened(Activity screen, String extra, long value) throws Exception {
        // Each call takes the next queued intent, so every click must be checked before the next
        // one. If nothing was started this is null and the test fails here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // -1 as the default makes a missing extra fail the comparison instead of matching a zero
        // id.
        assertEquals(value, next.getLongExtra(extra, -1));
        return AppStart.activityClass(next);
    }

    /** The button's icon (its row's first view) shows the followed state. */
    static boolean followed(FollowStateView button) {
        // Relies on the button's layout: its first child is a ViewGroup whose first child is the
        // icon.
        ImageView icon = (ImageView) ((ViewGroup) button.getChildAt(0)).getChildAt(0);
        // Compares the resource the drawable was made from, so any icon other than icon_followed
        // counts as not followed.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_followed;
    }

    static ListAdapter inner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with a header or footer wraps its adapter. Unwrapping makes getCount and
        // getItem count data rows only, so the profile's 3 feeds give 3 rather than 4.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheMemberOfTheIntentsIdWithTheirFeedWhoseRowsOpenAndLike() throws Exception {
        login();
        FashionistaDetailActivity profile = start(FashionistaDetailActivity.class, profile(10002));

        assertEquals("搭配师安娜", text(profile, R.id.nicknameTextView));
        assertEquals("日系清新搭配，每天一套", text(profile, R.id.summaryTextView));
        // startsWith lets the count carry any text after the number.
        assertTrue(text(profile, R.id.fashion_header_follower_count).startsWith("4"));   // 10001, 10004-10006
        assertTrue(followed((FollowStateView) profile.findViewById(R.id.fashion_header_follow_state_view)));
        // the member's shared feeds, newest first: album 3001 (504), styles 2002 (503) and 2001 (501)
        ListView list = (ListView) profile.findViewById(R.id.isv_fashionista_members_listView);
        assertEquals(3, inner(list).getCount());
        // The list has a header at position 0, so list position 1 is feed 0 (album 3001) and
        // position 2 is feed 1 (style 2002).
        list.performItemClick(null, 1, 0);
        assertEquals(AlbumDetailActivity.class, opened(profile, "album_id", 3001));
        list.performItemClick(null, 2, 0);
        assertEquals(StyleDetailActivity.class, opened(profile, "style_id", 2002));
        // the like on the first row (album 3001, a favourite of 10001) takes it out of the favourites
        list.getChildAt(1).findViewById(R.id.like_icon).performClick();
        AppStart.settle();
        // In the gateway's favourites, keyed by user and then by type, "4" holds albums. Album
        // 3001 was 10001's only album favourite, so the array is now empty.
        assertEquals(0, Gateway.data().getJSONObject("favorites").getJSONObject("10001").getJSONArray("4").size());
        // List child 1 and adapter item 0 are the same feed, because the header takes child 0.
        assertEquals(false, ((Feed) inner(list).getItem(0)).isLike());
        // the follower count opens the fans list
        profile.findViewById(R.id.fashion_header_follower_count).performClick();
        assertEquals(FashionistaFansListActivity.class, opened(profile, "user_id", 10002));
    }

    @Test
    public void followThenUnfollowChangesTheButtonAndTheFollowingList() throws Exception {
        login();
        // 10004 is not among the members 10001 follows, so the button starts in the unfollowed
        // state.
        FashionistaDetailActivity profile = start(FashionistaDetailActivity.class, profile(10004));
        FollowStateView button = (FollowStateView) profile.findViewById(R.id.fashion_header_follow_state_view);
        assertTrue(!followed(button));

        button.performClick();
        AppStart.settle();
        assertTrue(followed(button));
        FollowingListActivity following = start(FollowingListActivity.class, new Intent());
        ListView list = (ListView) following.findViewById(R.id.following_list_view);
        // The newly followed member comes first, ahead of the two followed from the start.
        assertEquals(Arrays.asList(10004L, 10002L, 10003L), memberIds(list));

        // unfollowing from the list turns both buttons, and a pull to refresh drops the member
        list.getChildAt(0).findViewById(R.id.follow_state_view).performClick();
        AppStart.settle();
        // This list has no header, so child 0 is the row of 10004.
        assertTrue(!followed((FollowStateView) list.getChildAt(0).findViewById(R.id.follow_state_view)));
        // The profile's button also changed, with no reload of the profile.
        assertTrue(!followed(button));
        // Called directly, as the pull-to-refresh gesture would call it.
        following.onRefreshStarted(list);
        AppStart.settle();
        assertEquals(Arrays.asList(10002L, 10003L), memberIds(list));

        // Position 1 with no header is the second member, which after the refresh is 10003.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(FashionistaDetailActivity.class, opened(following, "user_id", 10003));
    }

    static List<Long> memberIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < inner(list).getCount(); i++) {
            ids.add(((Member) inner(list).getItem(i)).getTaobaoNumId());
        }
        return ids;
    }

    @Test
    public void fansListPagesTwentyAtATime() throws Exception {
        // 21 members who follow 10006
        JSONArray members = Gateway.data().getJSONArray("members");
        // follows maps a follower's id, as a string, to the ids they follow.
        JSONObject follows = Gateway.data().getJSONObject("follows");
        // Adds 21 fans, one more than a page of 20, so that a second, short page is needed.
        for (long id = 30001; id <= 30021; id++) {
            members.add(JSON.parseObject("{taobaoNumId:" + id + ",taobaoNickName:'粉丝" + id + "',summary:''}"));
            follows.put(String.valueOf(id), new JSONArray(Arrays.<Object>asList(10006L)));
        }
        FashionistaFansListActivity fans = start(FashionistaFansListActivity.class,
                new Intent().putExtra("user_id", 10006L).putExtra("user_nick", "型男阿杰"));
        ListView list = (ListView) fans.findViewById(R.id.fans_list_view);
        assertEquals(21, inner(list).getCount());   // page 1, then page 2 as the list's end shows

        fans.loadMore();   // the short page was the last: nothing more is asked for
        AppStart.settle();
        // The count staying at 21 shows that no third page added rows.
        assertEquals(21, inner(list).getCount());
    }
}
