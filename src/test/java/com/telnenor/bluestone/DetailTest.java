/*
 * Opens each detail screen through its deep link, one screen at a time, and compares titles, pager
 * pages, list rows, share text and started intents with the JSON in Gateway.data(). Helpers read
 * views and adapters, tap views, menu items, the share picker and the comment popup, and wait with
 * AppStart.settle after each action that reaches the gateway. logIn saves a session for the first
 * gateway account and liked reads that account's favourites, so a like is checked on the gateway
 * side and the shown count against the liked entry.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.WrapperListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.model.MatchRate;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.AuctionCommentListActivity;
import com.telnenor.bluestone.ui.AuctionDetailPicsActivity;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.ui.StyleCommentListActivity;
import com.telnenor.bluestone.ui.TabMainActivity;
import com.telnenor.bluestone.ui.WebViewActivity;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.function.Predicate;

/** Item, style and album detail screens, opened by their deep links, against the gateway's data. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Several tests add items, comments and likes to the gateway's data; Gateway.reset is called
     * before each one.
     */
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Gateway.reset();
    }

    @After
    public void tearDown() {
        // the mtop client's session outlives the test's application
        if (!TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId())) {
            // Only a test that left a user id stored is logged out.
            BeanContext.get(LoginService.class).logout();
        }
    }

    @Test
    public void itemLinkShowsItemShopRatesAndRecommendations() throws Exception {
        JSONObject item = entry("items", 0);
        long nid = item.getLongValue("nid");
        Activity screen = open("/auction/detail/", nid);

        assertEquals(item.getString("title"), text(screen, R.id.auction_detail_title));
        // the picture pager: the main picture first, then the item's other pictures
        assertEquals(item.getJSONArray("smallImage").size() + 1, pages(screen, R.id.auction_detail_vp));
        // The shop's name is looked up in the gateway's shops map, keyed by the item's userId as a
        // string.
        assertEquals(Gateway.data().getJSONObject("shops").getJSONObject(item.getString("userId")).getString("title"),
                text(screen, R.id.ad_shop_name));
        // With the gateway's data, the item's comment preview shows two rows.
        assertEquals(2, rows(screen, R.id.auction_detail_comment_list));
        // Recommendations list every gateway item but the one shown: with 4 items, 3 rows.
        assertEquals(Gateway.data().getJSONArray("items").size() - 1, rows(screen, R.id.recommend_items_container));
        // Buy and shop each start an activity whose clickUrl extra holds the URL: the item's
        // clickUrl, then its shopUrl.
        assertEquals(item.getString("clickUrl"), click(screen, R.id.auction_item_buy_view).getStringExtra("clickUrl"));
        assertEquals(item.getString("shopUrl"), click(screen, R.id.auction_detail_shop).getStringExtra("clickUrl"));
        // The shared text holds the item's link with its id between "?&id=" and the next "&".
        assertTrue(share(screen, R.id.auction_item_share_view).contains("/auction/detail.html?&id=" + nid + "&"));
        assertEquals(TabMainActivity.class.getName(), menu(screen, android.R.id.home).getComponent().getClassName());

        Intent all = click(screen, R.id.auction_detail_comments_count);
        assertEquals(AuctionCommentListActivity.class.getName(), all.getComponent().getClassName());
        // The full list shows only this item's rates whose rateType is 1.
        assertEquals(count("itemComments", rate -> rate.getLongValue("auctionNumId") == nid && rate.getIntValue("rateType") == 1),
                rows(AppStart.run(all, 1).get(0), R.id.auction_comment_lv_comment_list));

        // The gallery is started directly, with the pictures in the itemPictures extra, not
        // through a tap.
        Intent pictures = new Intent(RuntimeEnvironment.getApplication(), AuctionDetailPicsActivity.class)
                .putStringArrayListExtra("itemPictures", new ArrayList<>(item.getJSONArray("smallImage").toJavaList(String.class)));
        Activity gallery = AppStart.run(pictures, 1).get(0);
        // Unlike the detail pager there is no extra main-picture entry: one row per picture.
        assertEquals(item.getJSONArray("smallImage").size(), rows(gallery, R.id.list));
        ((AdapterView<?>) gallery.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void styleLinkShowsTheStyleAndPostedCommentsAndRepliesAppear() throws Exception {
        JSONObject style = entry("styles", 0);
        for (int itemId : new int[]{1002, 1003, 1005}) { // six items fill the six slots
            style.getJSONArray("items").add(JSON.parseObject("{itemId:" + itemId + ",posName:'单品'}"));
        }
        long styleId = style.getLongValue("styleId");
        // Counted before posting, so the later checks expect this count plus one and plus two.
        int comments = count("styleComments", comment -> comment.getLongValue("targetKey") == styleId);
        // logIn runs before open, so the screen starts with the session already saved.
        logIn();
        Activity screen = open("/style/detail/", styleId);

        assertEquals(style.getJSONArray("tags").size(), ((ViewGroup) screen.findViewById(R.id.tags_view)).getChildCount());
        // Main picture plus the sub pictures, as on the item's pager.
        assertEquals(style.getJSONArray("subPics").size() + 1, pages(screen, R.id.pager));
        // The count text holds the item count, here 6 after the additions.
        assertTrue(text(screen, R.id.sc_style_detail_auctions_count).contains("" + style.getJSONArray("items").size()));
        // With six items the sixth slot is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sc_style_detail_auctions_6).getVisibility());
        assertEquals("评论(" + comments + ")", text(screen, R.id.sc_style_detail_comment_title));
        assertTrue(share(screen, R.id.share).contains("/style/detail.html?&id=" + styleId + "&"));
        // The toolbar's home action and Up both start the tab main screen.
        assertEquals(TabMainActivity.class.getName(), menu(screen, R.id.action_home).getComponent().getClassName());
        assertEquals(TabMainActivity.class.getName(), menu(screen, android.R.id.home).getComponent().getClassName());

        // write a comment from the bottom bar: it goes first in the header's list
        publish(screen.findViewById(R.id.comment_bar), "这套很适合通勤");
        assertEquals("评论(" + (comments + 1) + ")", text(screen, R.id.sc_style_detail_comment_title));
        assertEquals("这套很适合通勤", rate(screen, R.id.sc_style_detail_comment_list, 0).getContent());

        // all comments, from the gateway; a reply to another user's comment names that user
        Intent all = click(screen, R.id.sc_style_detail_comment_title);
        assertEquals(StyleCommentListActivity.class.getName(), all.getComponent().getClassName());
        Activity list = AppStart.run(all, 1).get(0);
        // The full list, loaded after posting, holds every comment including the new one.
        assertEquals(comments + 1, rows(list, R.id.listView));
        // Row 0 is the user's own new comment; the reply goes to the comment in row 1.
        MatchRate other = rate(list, R.id.listView, 1);
        // findViewWithTag(1) boxes 1 to an Integer and returns the first view in the list whose
        // tag equals it.
        View replyButton = ((AdapterView<?>) list.findViewById(R.id.listView)).findViewWithTag(1);
        publish(replyButton, "在搭配第三件");
        assertEquals(comments + 2, rows(list, R.id.listView));
        JSONArray stored = Gateway.data().getJSONArray("styleComments");
        // The reply is the last entry the gateway stored.
        JSONObject reply = stored.getJSONObject(stored.size() - 1);
        // Its content is "@", the other author's nick and a space before the text, and recUserId
        // names that author.
        assertEquals("@" + other.getProUserNick() + " 在搭配第三件", reply.getString("content"));
        assertEquals(other.getProUserId(), reply.getLongValue("recUserId"));
        // The reply then shows first in the list.
        assertEquals(reply.getString("content"), rate(list, R.id.listView, 0).getContent());
    }

    @Test
    public void albumLinkShowsHeaderTagsAndItems() throws Exception {
        JSONObject album = entry("albums", 0);
        long collectId = album.getLongValue("collectId");
        Activity screen = open("/collect/detail/", collectId);

        assertEquals(album.getString("collectName"), text(screen, R.id.view_albumdetail_header_title));
        assertEquals(album.getJSONArray("tags").size(),
                ((ViewGroup) screen.findViewById(R.id.view_albumdetail_tags)).getChildCount());
        // One row per item id of the album.
        assertEquals(album.getJSONArray("itemIds").size(), rows(screen, R.id.auctions_container));
        assertTrue(share(screen, R.id.view_albumdetail_like_share_share).contains("/collect/detail.html?&id=" + collectId + "&"));
        assertEquals(TabMainActivity.class.getName(), menu(screen, android.R.id.home).getComponent().getClassName());
        Intent curator = click(screen, R.id.view_albumdetail_header_models);
        // getLongExtra's default of 0 makes a missing user_id extra fail the check.
        assertEquals(album.getLongValue("userId"), curator.getLongExtra("user_id", 0));
    }

    @Test
    public void likeTogglesOnEachScreenAndNeedsALogin() throws Exception {
        long nid = entry("items", 0).getLongValue("nid");
        long styleId = entry("styles", 0).getLongValue("styleId");
        long collectId = entry("albums", 0).getLongValue("collectId");
        Activity item = open("/auction/detail/", nid);
        // Before login the like tap starts the login screen instead of liking.
        assertEquals(LoginActivity.class.getName(), click(item, R.id.auction_item_like_view).getComponent().getClassName());
        logIn(); // the open screen checks the like state again
        // The last argument is the favourites list key in the gateway as used here: "1" for items,
        // "3" for styles, "4" for albums.
        toggle(item, R.id.auction_item_like_view, R.id.auction_like_num_view, "items", "nid", nid, "like", "1");
        Activity style = open("/style/detail/", styleId);
        toggle(style, R.id.like, R.id.like_text, "styles", "styleId", styleId, "like", "3");
        // the style's like icon: grey (idle) while not liked, coloured once liked
        ImageView icon = (ImageView) style.findViewById(R.id.like).findViewById(R.id.like_icon);
        // After toggle's two taps the like state is back where it started, and the icon has to
        // match it.
        assertEquals(liked("3", styleId), !grey(icon));
        // A third tap flips the state, and the icon's colour must follow.
        style.findViewById(R.id.like).performClick();
        AppStart.settle();
        assertEquals(liked("3", styleId), !grey(icon));
        // Albums keep their count under likeNum instead of like.
        toggle(open("/collect/detail/", collectId), R.id.view_albumdetail_like_share_like,
                R.id.view_albumdetail_like_share_like_text, "albums", "collectId", collectId, "likeNum", "4");
    }

    @Test
    public void anExpiredSessionIsRenewedForTheItemAndForAComment() throws Exception {
        JSONObject item = entry("items", 0);
        logIn();
        // The item is then opened with a session the gateway no longer knows, yet its title must
        // still load.
        expireSession();
        assertEquals(item.getString("title"), text(open("/auction/detail/", item.getLongValue("nid")), R.id.auction_detail_title));
        Activity style = open("/style/detail/", entry("styles", 0).getLongValue("styleId"));
        // Expired again once the style screen has loaded, so only the comment post meets the stale
        // session.
        expireSession();
        publish(style.findViewById(R.id.comment_bar), "求链接");
        assertEquals("求链接", rate(style, R.id.sc_style_detail_comment_list, 0).getContent());
    }

    @Test
    public void unknownIdsShowTheErrorText() throws Exception {
        // Id 999 matches no entry; 0 seconds means no waiting beyond the settle that open already
        // did.
        Activity item = open("/auction/detail/", 999);
        assertEquals("加载失败，请稍后重试", loadingText(item, 0));
        // the error covers the screen: the empty like/share/buy bar does not show through
        assertNotNull(item.findViewById(R.id.loading_view).getBackground());
        // The style screen fails the same way; the album check after it waits up to 12 settle
        // calls, each at least 1 s of sleep and 2 s of looper time, enough for three retries 2.5 s
        // apart, 7.5 s in all.
        assertEquals("加载失败，请稍后重试", loadingText(open("/style/detail/", 999), 0));
        // the album requests keep robospice's default retries (3, 2.5 s apart)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.album_items_detail_failed),
                loadingText(open("/collect/detail/", 999), 12));
    }

    /** Likes (or unlikes) twice: the gateway's favourites and the shown count follow each tap. */
    @Test
    public void aTurnedDetailScreenShowsItsPageOnce() throws Exception {
        String[] links = {"/auction/detail/?id=" + entry("items", 0).getLongValue("nid"),
                "/style/detail/?id=" + entry("styles", 0).getLongValue("styleId"),
                "/collect/detail/?id=" + entry("albums", 0).getLongValue("collectId")};
        for (String link : links) {
            Intent intent = AppStart.startIntent("aitaobao://deeplink.example" + link);
            // buildActivity keeps the controller, which recreate needs; AppStart.run would hand
            // back only the activity.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(AppStart.activityClass(intent), intent).setup();
            AppStart.settle();
            // recreate destroys and rebuilds the activity as on a configuration change such as
            // rotation.
            screen.recreate();
            AppStart.settle();
            // Exactly one child in the content frame means the rebuilt activity did not add its
            // page a second time; the link is the failure message.
            assertEquals(link, 1, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount());
        }
    }

    private static void toggle(Activity screen, int likeId, int countId, String list, String key, long id,
                               String countKey, String type) throws Exception {
        // Settles first so the screen's like state has loaded; each of the two taps must flip the
        // gateway's favourite and show the gateway's count with the fixed suffix, so the state
        // ends where it began.
        AppStart.settle();
        for (int i = 0; i < 2; i++) {
            boolean liked = liked(type, id);
            screen.findViewById(likeId).performClick();
            AppStart.settle();
            assertEquals(!liked, liked(type, id));
            assertEquals(find(list, key, id).getIntValue(countKey) + "人喜欢", text(screen, countId));
        }
    }

    private static boolean liked(String type, long id) {
        // Scans the first account's favourites under type, comparing each entry's long value with
        // id.
        JSONArray ids = Gateway.data().getJSONObject("favorites").getJSONObject(account().getString("userId")).getJSONArray(type);
        for (int i = 0; i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject account() {
        // logIn, liked and the like checks all use this first account.
        return Gateway.data().getJSONArray("accounts").getJSONObject(0);
    }

    /** Logs in through the app's login service with the gateway's account, as the login dialog does. */
    private static void logIn() {
        LoginService login = BeanContext.get(LoginService.class);
        // toBlocking().single() waits for the one login result and throws unless there is exactly
        // one; its data is saved as the app's login.
        login.saveLoginInfo(login.loginObservable(account().getString("account"), account().getString("password"), null, null)
                .toBlocking().single().getData());
    }

    /** The gateway forgets the session that the app holds, as when it times out. */
    private static void expireSession() {
        // The sid is the one the app stored for the current user.
        Gateway.expireSession(BeanContext.get(PreferenceHelper.class).getCurUserPref().getSid());
    }

    private static Activity open(String path, long id) throws Exception {
        // The id goes in as a query parameter; run stops after this one screen.
        return AppStart.run(AppStart.startIntent("aitaobao://deeplink.example" + path + "?id=" + id), 1).get(0);
    }

    private static JSONObject entry(String list, int index) {
        return Gateway.data().getJSONArray(list).getJSONObject(index);
    }

    private static JSONObject find(String list, String key, long id) {
        for (Object o : Gateway.data().getJSONArray(list)) {
            if (((JSONObject) o).getLongValue(key) == id) {
                return (JSONObject) o;
            }
        }
        // null when no entry has that id.
        return null;
    }

    private static int count(String list, Predicate<JSONObject> test) {
        int n = 0;
        for (Object o : Gateway.data().getJSONArray(list)) {
            n += test.test((JSONObject) o) ? 1 : 0;
        }
        return n;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Adapter adapter(Activity screen, int listId) {
        Adapter adapter = ((AdapterView<?>) screen.findViewById(listId)).getAdapter();
        // A ListView with header or footer views wraps its adapter in a WrapperListAdapter;
        // unwrapping makes counts and positions ignore those views.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int pages(Activity screen, int pagerId) {
        return ((ViewPager) screen.findViewById(pagerId)).getAdapter().getCount();
    }

    /** Whether the image's centre pixel is grey (no hue). */
    private static boolean grey(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the centre pixel, e.g. 0xFF888888 is grey and 0xFFFF5000 is not; the drawable must
        // be a BitmapDrawable or the cast fails.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    private static int rows(Activity screen, int listId) {
        return adapter(screen, listId).getCount();
    }

    private static MatchRate rate(Activity screen, int listId, int position) {
        return (MatchRate) adapter(screen, listId).getItem(position);
    }

    /** Taps a view; returns the intent of the activity that the tap starts. */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Pops the next intent started from this screen; null if the tap started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Selects a menu item (Up is android.R.id.home); returns the last activity it starts. */
    private static Intent menu(Activity screen, int itemId) {
        screen.onOptionsItemSelected(new RoboMenuItem(itemId));
        Intent last = null;
        // Drains every queued started intent, so later click calls do not see these; null if there
        // were none.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Taps share, picks the first app in the share picker; returns the text handed to it. */
    private static String share(Activity screen, int shareId) {
        screen.findViewById(shareId).performClick();
        // The tap opens a picker popup; its first share item starts a chooser whose EXTRA_INTENT
        // holds the share intent and its text.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.share_item_1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens the comment window with a tap on opener, adds text and sends it. */
    private static void publish(View opener, String text) throws Exception {
        opener.performClick();
        // Settling lets the comment popup open before it is looked up.
        AppStart.settle();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) window.findViewById(R.id.edittext)).append(text);
        window.findViewById(R.id.publish).performClick();
        // Settling again lets the post reach the gateway before the caller checks the lists.
        AppStart.settle();
    }

    /** The loading view's text once it no longer shows the loading state (waiting up to seconds). */
    private static String loadingText(Activity screen, int seconds) throws Exception {
        // box's child 0 is the loading indicator and child 1 the message; the loop settles up to
        // seconds times while child 0 is visible.
        ViewGroup box = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.loading_view)).getChildAt(0);
        for (int i = 0; i < seconds && box.getChildAt(0).getVisibility() == View.VISIBLE; i++) {
            AppStart.settle();
        }
        // The text is read even if loading never ended.
        return ((TextView) box.getChildAt(1)).getText().toString();
    }
}
