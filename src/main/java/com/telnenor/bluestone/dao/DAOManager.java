/*
 * Builds one SearchHistoryDaoImpl at construction and returns that same instance from
 * getSearchHistoryDao, so all callers of one manager share it.
 */
package com.telnenor.bluestone.dao;

import android.content.Context;

import com.telnenor.bluestone.dao.search.SearchHistoryDao;
import com.telnenor.bluestone.dao.search.SearchHistoryDaoImpl;

public class DAOManager {

    private SearchHistoryDao searchHistoryDao;

    public DAOManager(Context context){
        searchHistoryDao = new SearchHistoryDaoImpl();
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }
}
