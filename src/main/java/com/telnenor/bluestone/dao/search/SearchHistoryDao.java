/*
 * Contract for listing stored search history and recording a user's keyword search.
 */
package com.telnenor.bluestone.dao.search;

import com.telnenor.bluestone.model.search.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {

    List<SearchHistory> all();

    void addHistory(long userId, String keyword);
}
