/*
 * Trims the feed table on a background worker: it initializes ActiveAndroid, finds each card id
 * that has feeds, and for each card deletes its oldest feeds so at most 300 remain, together with
 * each deleted feed's linked collect, style, item and member records. Exceptions are logged, and
 * the wake lock held for the intent by DBCleanerReceiver is released in every case.
 */
package com.telnenor.bluestone.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telnenor.bluestone.broadcastreceiver.DBCleanerReceiver;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.utils.AliLog;

import java.util.List;

public class DBCleanerService extends IntentService {
    private static final String TAG = DBCleanerService.class.getSimpleName();
    /**
     * Cards holding this many feeds or fewer are left untouched.
     */
    private static final int MAX_BUFFER_SIZE = 300; //每个卡片最大存储feed的条数

    public DBCleanerService() {
        super(DBCleanerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The database is set up here before any query runs.
            DependencyManager.getInstance(this).initActiveAndroid();

            cleanAllCards();
        } catch (Exception e) {
            e.printStackTrace();
            AliLog.LogE(TAG, e.toString());
        } finally {
            // In finally so the wake lock is released even when cleaning fails.
            DBCleanerReceiver.completeWakefulIntent(intent);
        }
    }

    private void cleanAllCards() {
        // Grouping by CardId yields one row per card; only its card id is used.
        List<Feed> feeds = new Select()
                .from(Feed.class)
                .groupBy("CardId")
                .execute();

        if (feeds != null) {
            for (Feed feed : feeds) {
                trimCardFeeds(feed.getCardId());
            }
        }
    }

    private void trimCardFeeds(long cardId) {
        List<Feed> feeds = new Select()
                .from(Feed.class)
                .where("CardId=?", cardId)
                .orderBy("PageTime ASC")
                .execute();

        if (feeds == null || feeds.size() <= MAX_BUFFER_SIZE) return;

        // All deletions for one card commit together, or none do if an exception escapes.
        ActiveAndroid.beginTransaction();
        try {
            // Deletes size minus 300 entries: with 305 feeds, indices 0 to 4 go and the newest 300
            // stay.
            for (int i=0; i<feeds.size()-MAX_BUFFER_SIZE; i++) {
                Feed feed = feeds.get(i);
                feeds.get(i).delete();
                if (feed.getCollect() != null) feed.getCollect().delete();
                if (feed.getStyle() != null) feed.getStyle().delete();
                if (feed.getItem() != null) feed.getItem().delete();
                if (feed.getMember() != null) feed.getMember().delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
