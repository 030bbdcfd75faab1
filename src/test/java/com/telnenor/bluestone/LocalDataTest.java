/*
 * Robolectric tests of the app's local storage after DependencyManager.init. Saved model rows are
 * read back through the app's own queries: CardBrain, FeedCache, the search page's loader and the
 * search history DAO. Other tests cover AiTaobaoCache's JSON cache and its age policies, including
 * after unInit and init; a RoboSpice request cached in the same table that the cache updates;
 * per-user preferences; and the daily clean-up alarm. The manager and the database live for the
 * whole process, so setUp initializes only once. Tests that need fresh rows delete them first.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.activeandroid.query.Delete;
import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.broadcastreceiver.DBCleanerReceiver;
import com.telnenor.bluestone.dao.DAOManager;
import com.telnenor.bluestone.dao.search.SearchHistoryDao;
import com.telnenor.bluestone.fragment.SearchCategoryFragment;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.telnenor.bluestone.framework.cache.feed.FeedCache;
import com.telnenor.bluestone.framework.cache.policy.ClearOverTimePolicy;
import com.telnenor.bluestone.framework.cache.policy.MaxAliveCachePolicy;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.brain.CardBrain;
import com.telnenor.bluestone.model.search.SearchCategory;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.model.search.SearchHistory;
import com.telnenor.bluestone.network.AitaobaoService;
import com.telnenor.bluestone.network.home.SquareRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The local database, the JSON cache and the nightly clean-up alarm, set up by DependencyManager.init. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    /**
     * Kept so tests can call unInit and init again and reach the context whose AlarmManager holds
     * the clean-up alarm.
     */
    private DependencyManager deps;

    @Before
    public void setUp() {
        // as BaseActivity.onCreate does (the manager and the database live for the whole process)
        deps = DependencyManager.getInstance(RuntimeEnvironment.getApplication());
        // Another test in the same process may already have initialized the manager, hence the
        // guard.
        if (!deps.isInitSuccess()) deps.init();
    }

    @Test
    public void savedRowsOfEachModelReadBackThroughTheAppsQueries() throws Exception {
        // Card: the subscribed cards CardBrain saves and reads back (all but the last two by default)
        CardBrain cards = new CardBrain();
        // With null, the default subscription set is chosen, then saved. Reading back through the
        // blocking observable checks six cards, the first card's name and drawable, and the last
        // card's id of 6.
        cards.figureOutSubscribedCardList(null);
        cards.saveSubscribedCards();
        List<Card> saved = cards.userCardListObservable(null, null).toBlocking().single();
        assertEquals(6, saved.size());
        assertEquals("爱穿搭", saved.get(0).getName());
        assertEquals(R.drawable.card_dress, saved.get(0).getImageResId());
        assertEquals(6, saved.get(5).getCardId());

        // Feed with its Item, Match, Collect and Member rows
        FeedCache.insertHeadFeeds(JSON.parseArray("[{objType:1,objId:11,isLike:true,item:{nid:11,title:'碎花裙',reservePrice:99.5},member:{taobaoNickName:'小美'}},"
                + "{objType:3,objId:12,style:{styleId:12,description:'通勤搭配',tags:['简约']},member:{taobaoNickName:'小丽'}},"
                + "{objType:4,objId:13,collect:{collectId:13,collectName:'夏日专辑',itemNum:5},member:{taobaoNickName:'小芳'}}]", Feed.class), 901L);
        // Three feeds of objType 1, 3 and 4, each with its own nested model, come back in
        // insertion order with their item, style, collect and member rows joined back in.
        List<Feed> feeds = FeedCache.getAllFeeds(901L);
        assertEquals(3, feeds.size());
        assertEquals("碎花裙", feeds.get(0).getItem().getTitle());
        // A delta of 0 is enough because 99.5 is exactly representable as a float.
        assertEquals(99.5f, feeds.get(0).getItem().getReservePrice(), 0f);
        assertTrue(feeds.get(0).isLike());
        assertEquals("小美", feeds.get(0).getMember().getTaobaoNickName());
        assertEquals("简约", feeds.get(1).getStyle().getTags().get(0));
        assertEquals("夏日专辑", feeds.get(2).getCollect().getCollectName());
        assertEquals(Integer.valueOf(5), feeds.get(2).getCollect().getItemNum());

        // SearchCategory: read by the search page's local loader
        new Delete().from(SearchCategory.class).execute();
        SearchCategory category = JSON.parseObject("{name:'女装',values:[{id:16,name:'连衣裙'}]}", SearchCategory.class);
        category.save();
        // The loader is an inner class, so it needs a fragment instance. It is called directly,
        // without RoboSpice, to read the category just saved.
        List<SearchCategory> categories = new SearchCategoryFragment().new SearchCategoryDBLoader().loadDataFromNetwork();
        assertEquals(1, categories.size());
        assertEquals("连衣裙", categories.get(0).getValues().get(0).getName());

        // SearchHistory through the DAO: a repeat is counted, newest first, only the 20 newest kept
        new Delete().from(SearchHistory.class).execute();
        SearchHistoryDao history = BeanContext.get(DAOManager.class).getSearchHistoryDao();
        // Saves 词0 to 词20, 21 words, 2 ms apart so each gets a distinct time. Adding 词5 again
        // raises its rate to 2 and moves it first. The rest follow newest first: 词20 down to 词6,
        // then 词4 down to 词1. That makes 20 entries, so 词0 is dropped.
        for (int i = 0; i < 21; i++) {
            history.addHistory(7L, "词" + i);
            Thread.sleep(2);
        }
        history.addHistory(7L, "词5");
        List<SearchHistory> all = history.all();
        assertEquals(20, all.size());
        assertEquals("词5", all.get(0).getSearchWord());
        assertEquals(2, all.get(0).getRate());
        assertEquals("词20", all.get(1).getSearchWord());
        assertEquals("词1", all.get(19).getSearchWord());
    }

    @Test
    public void jsonCacheStoresReadsExpiresAndWorksAgainAfterUnInit() throws Exception {
        AiTaobaoCache cache = BeanContext.get(AiTaobaoCache.class);
        String table = "local_data_test";
        // Saving returns a future whose count is greater than 0 when a row was written.
        assertTrue(cache.saveToCache(table, "old", new Card(1, "旧", 1, 1, 0)).get() > 0);
        Thread.sleep(500);
        // The timeline is: old saved, 500 ms, then the mark, then 1500 ms, then new saved. So old
        // is at least about 2000 ms old, while new is younger than the time since the mark.
        long between = System.currentTimeMillis();
        Thread.sleep(1500); // room for the cache worker to run the policies late
        assertTrue(cache.saveToCache(table, "new", new Card(2, "新", 1, 2, 0)).get() > 0);

        assertEquals("新", cache.getFromCache(table, "new", Card.class, null).get().getName());
        // A 60 s limit keeps old, about 2 s old. A limit equal to the time since the mark, just
        // over 1500 ms, rejects old but would still pass new.
        assertEquals("旧", cache.getFromCache(table, "old", Card.class, new MaxAliveCachePolicy(60000)).get().getName());
        assertNull(cache.getFromCache(table, "old", Card.class, new MaxAliveCachePolicy(System.currentTimeMillis() - between)).get());
        assertNull(cache.getFromCache(table, "none", Card.class, null).get());

        // The same limit in ClearOverTimePolicy deletes old and keeps new, as the two gets below
        // show.
        cache.clearCache(table, new ClearOverTimePolicy(System.currentTimeMillis() - between)).get();
        assertNull(cache.getFromCache(table, "old", Card.class, null).get());
        assertNotNull(cache.getFromCache(table, "new", Card.class, null).get());

        // the main screen's destroy closes the cache; the next screen's init must give a working one
        deps.unInit();
        deps.init();
        AiTaobaoCache again = BeanContext.get(AiTaobaoCache.class);
        // Only the future itself is checked here. The gets below prove that both the earlier row
        // and this one are readable.
        assertNotNull(again.saveToCache(table, "after", new Card(3, "再", 1, 3, 0)));
        assertEquals("新", again.getFromCache(table, "new", Card.class, null).get().getName());
        assertEquals("再", again.getFromCache(table, "after", Card.class, null).get().getName());
    }

    @Test
    public void squareRequestIsCachedInTheJsonCacheThroughAitaobaoService() throws Exception {
        // The gateway is prepared because SquareRequest goes over HTTP through the proxy that
        // Host.prepare sets.
        Host.prepare();
        SpiceManager spice = new SpiceManager(AitaobaoService.class);
        spice.start(RuntimeEnvironment.getApplication());
        final List<Square> got = new ArrayList<>();
        RequestListener<Square> listener = new RequestListener<Square>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                throw new AssertionError(e);
            }

            @Override
            public void onRequestSuccess(Square square) {
                got.add(square);
            }
        };
        try {
            String key = "local-data-test";
            // Runs the request under this cache key with a one-day expiry, so the result is stored
            // in the JSON cache.
            spice.execute(new SquareRequest(null), key, DurationInMillis.ONE_DAY, listener);
            awaitResults(got, 1);
            assertTrue(got.get(0).getDateRange().size() > 0);

            // SquareBrain writes its edits to the same table through AiTaobaoCache; RoboSpice reads them
            Square edited = got.get(0);
            edited.setItemTitle("本地改过");
            Map<String, Square> dirty = new HashMap<>();
            dirty.put(key, edited);
            // The table name is the class name with dots replaced by underscores, for example
            // "com.telnenor.bluestone.model.Square" becomes "com_telnenor_bluestone_model_Square".
            // updateCache writes the edited object under the same key.
            assertTrue(BeanContext.get(AiTaobaoCache.class).updateCache(StringUtils.replace(Square.class.getName(), ".", "_"), dirty).get());
            // Reading from RoboSpice's cache, not the network, must return the edited object with
            // its other fields intact.
            spice.getFromCache(Square.class, key, DurationInMillis.ONE_DAY, listener);
            awaitResults(got, 2);
            assertEquals("本地改过", got.get(1).getItemTitle());
            assertEquals(edited.getDateRange(), got.get(1).getDateRange());
        } finally {
            // Stops the SpiceManager even when an assertion above failed.
            spice.shouldStop();
        }
    }

    /**
     * Each round idles the main looper so the posted listener callbacks run, then waits 50 ms. The
     * limit is 200 rounds, about 10 s, before the count is asserted.
     */
    private static void awaitResults(List<?> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void userSettingsAreKeptPerUserAndTheLastNickOutlivesLogout() {
        PreferenceHelper prefs = BeanContext.get(PreferenceHelper.class);
        // With no current user, there is no user preference object.
        assertNull(prefs.getCurUserPref());
        prefs.setCurrentUserId("101");
        prefs.getCurUserPref().setNick("甲");
        prefs.setCurrentUserId("102");
        // Preferences are kept per user id: 102 starts with an empty nick while 101 keeps 甲.
        assertEquals("", prefs.getCurUserPref().getNick());
        assertTrue(prefs.alreadyLoggedIn());

        prefs.logout();
        assertFalse(prefs.alreadyLoggedIn());
        assertNull(prefs.getCurUserPref());
        // The last login nick is that of the user just logged out, 102, whose nick is empty.
        assertEquals("", prefs.getLastLoginUserNick());
        prefs.setCurrentUserId("101");
        assertEquals("甲", prefs.getCurUserPref().getNick());
        prefs.logout();
        assertEquals("甲", prefs.getLastLoginUserNick());
    }

    @Test
    public void cleanUpAlarmFirstFiresAtTheNext0330() throws Exception {
        // setDefault changes the zone for the whole JVM, so the zone is restored in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            // a zone where it is now about 12:00 (03:30 has passed: tomorrow), then one where it is about 01:00 (today)
            assertNextCleanUp(12, 1);
            assertNextCleanUp(1, 0);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private void assertNextCleanUp(int localHour, int daysAhead) {
        long now = System.currentTimeMillis();
        // (now / 60000) % 1440 is the current UTC minute of the day, and the offset is
        // localHour*60 minus it, folded into [-720, 720). For example, at 09:15 UTC (555) with
        // hour 12: 720 - 555 = 165, giving GMT+02:45. At 20:00 UTC (1200) with hour 1: -1140 folds
        // to 300, giving GMT+05:00.
        long offsetMinutes = Math.floorMod(localHour * 60 - (now / 60000) % 1440 + 720, 1440) - 720;
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60));
        TimeZone.setDefault(zone);
        // init runs again under the new default zone so the alarm is rescheduled from that zone's
        // time.
        deps.init();

        AlarmManager am = (AlarmManager) deps.getContext().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Finds the alarms whose PendingIntent targets DBCleanerReceiver. init has run more than
        // once by now, and the null check proves only one such alarm is scheduled.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && DBCleanerReceiver.class.getName().equals(
                    shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                assertNull("one clean-up alarm", alarm);
                alarm = a;
            }
        }
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The first trigger lies in the future and falls at 03:30 in the chosen zone.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Calendar today = Calendar.getInstance(zone);
        Calendar trigger = Calendar.getInstance(zone);
        trigger.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(3, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));
        // Adds daysAhead to today: 1 when local time is about 12:00, because 03:30 has passed, and
        // 0 at about 01:00.
        today.add(Calendar.DAY_OF_MONTH, daysAhead);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
    }
}
