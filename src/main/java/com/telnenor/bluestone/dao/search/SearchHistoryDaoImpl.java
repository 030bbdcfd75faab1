/*
 * Keeps search keywords in the SearchHistories table through ActiveAndroid. In one transaction,
 * addHistory either inserts a new row with rate 1 or bumps the existing row's time and rate, then
 * trims the table to the 20 most recent rows. all returns every row, newest first.
 */
package com.telnenor.bluestone.dao.search;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.telnenor.bluestone.model.search.SearchHistory;

import java.util.List;

public class SearchHistoryDaoImpl implements SearchHistoryDao{

    private static final String TAG = SearchHistoryDaoImpl.class.getSimpleName();

    @Override
    public List<SearchHistory> all() {
        return new Select().from(SearchHistory.class).orderBy("LatestTime DESC").execute();
    }

    @Override
    public void addHistory(long userId, String keyword) {
        // The lookup runs before the transaction begins, and it matches a row on both the user id
        // and the exact keyword.
        SearchHistory history = findHistory(userId, keyword);
        ActiveAndroid.beginTransaction();
        try {
            if (history == null) {
                insertHistory(userId, keyword);
            } else {
                updateHistory(history);
            }
            // Trimming counts rows across all users, not per user, so one user's searches can push
            // out another's.
            trimHistory(20);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void trimHistory(int retain){
        // With 21 rows, the subquery keeps the ids of the 20 newest by LatestTime and the oldest
        // row is deleted.
        SQLiteUtils.execSql("DELETE FROM SearchHistories WHERE Id NOT IN (" +
                "  SELECT Id FROM SearchHistories ORDER BY LatestTime DESC LIMIT " + retain +
                " );");
    }

    private void updateHistory(SearchHistory history) {
        // Rate is the loaded value plus one, so a keyword searched three times ends with rate 3.
        SQLiteUtils.execSql("UPDATE SearchHistories SET LatestTime=?,Rate=? WHERE Id=?", new Object[]{System.currentTimeMillis(), history.getRate() + 1, history.getId()});
    }

    private long insertHistory(long userId, String keyword) {
        SearchHistory history = new SearchHistory();
        history.setLatestTime(System.currentTimeMillis());
        history.setRate(1);
        history.setSearchWord(keyword);
        history.setUserId(userId);
        return history.save();
    }

    public SearchHistory findHistory(long userId, String keyword){
        return new Select().from(SearchHistory.class).where("UserId=? AND SearchWord=?", userId, keyword).executeSingle();
    }
}
