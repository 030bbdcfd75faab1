package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.broadcastreceiver.DBCleanerReceiver;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.framework.cache.feed.FeedCache;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.service.DBCleanerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The per-card feed cache (head and tail pages) and the nightly clean that keeps 300 feeds a card. */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    @Before
    public void setUp() {
        DependencyManager deps = DependencyManager.getInstance(RuntimeEnvironment.getApplication());
        if (!deps.isInitSuccess()) deps.init();
    }

    /** Item feeds with object ids from..to, each with its item and member, as the gateway sends them. */
    static List<Feed> feeds(long from, long to) {
        StringBuilder json = new StringBuilder("[");
        for (long id = from; id <= to; id++) {
            json.append(id == from ? "" : ",").append("{objType:1,objId:").append(id).append(",item:{nid:").append(id)
                    .append(",title:'单品").append(id).append("'},member:{taobaoNickName:'达人").append(id).append("'}}");
        }
        return JSON.parseArray(json.append(']').toString(), Feed.class);
    }

    static List<Long> objIds(List<Feed> feeds) {
        List<Long> ids = new ArrayList<>();
        for (Feed f : feeds) ids.add(f.getObjId());
        return ids;
    }

    static List<Long> range(long from, long to) {
        List<Long> ids = new ArrayList<>();
        for (long id = from; id <= to; id++) ids.add(id);
        return ids;
    }

    static int rows(Class<? extends com.activeandroid.Model> type, String where, Object... args) {
        return new Select().from(type).where(where, args).execute().size();
    }

    @Test
    public void headAndTailFeedsOfACardAndARefreshStoresNoFeedTwice() {
        FeedCache.insertHeadFeeds(feeds(1, 3), 911L);     // first page
        FeedCache.appendTailFeeds(feeds(4, 5), 911L);     // more
        FeedCache.insertHeadFeeds(feeds(0, 3), 911L);     // refresh: a new feed on top of the first page
        FeedCache.insertHeadFeeds(feeds(1, 2), 912L);     // another card keeps its own copies

        List<Feed> all = FeedCache.getAllFeeds(911L);
        assertEquals(range(0, 5), objIds(all));
        assertEquals("单品4", all.get(4).getItem().getTitle());
        assertEquals("达人0", all.get(0).getMember().getTaobaoNickName());
        assertEquals(range(1, 2), objIds(FeedCache.getAllFeeds(912L)));
        // the replaced copies went with their item and member rows
        assertEquals(2, rows(Item.class, "ItemId = ? AND Title = ?", 1, "单品1"));
        assertEquals(1, rows(Member.class, "TaobaoNickName = ?", "达人3"));
        // later pages still go after the tail
        FeedCache.appendTailFeeds(feeds(6, 6), 911L);
        assertEquals(range(0, 6), objIds(FeedCache.getAllFeeds(911L)));
    }

    @Test
    public void nightlyCleanKeepsTheNewest300FeedsOfEachCard() throws Exception {
        FeedCache.insertHeadFeeds(feeds(50001, 50010), 921L);
        Thread.sleep(5);
        FeedCache.appendTailFeeds(feeds(50011, 50310), 921L);
        FeedCache.insertHeadFeeds(feeds(60001, 60005), 922L);

        // the broadcast the 03:30 alarm (and the main screen's destroy) sends
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, DBCleanerReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();   // other services (push) start with the app
        } while (started != null && !new Intent(app, DBCleanerService.class).filterEquals(started));
        assertNotNull("the receiver starts the clean-up service", started);
        // run the started IntentService as Android would; its work runs on the service's own thread
        ServiceController<DBCleanerService> service = Robolectric.buildService(DBCleanerService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(50);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        assertEquals(range(50011, 50310), objIds(FeedCache.getAllFeeds(921L)));
        assertEquals(range(60001, 60005), objIds(FeedCache.getAllFeeds(922L)));
        assertEquals(0, rows(Item.class, "ItemId BETWEEN ? AND ?", 50001, 50010));
        assertEquals(0, rows(Member.class, "TaobaoNickName = ?", "达人50001"));
        assertEquals(1, rows(Item.class, "ItemId = ?", 50011));
    }
}
