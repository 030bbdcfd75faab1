/*
 * Downloads the search category list and mirrors it into the local ActiveAndroid table for
 * SearchCategory before returning it. A fresh request object is created on each call to
 * loadDataFromNetwork.
 */
package com.telnenor.bluestone.network.search;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.telnenor.bluestone.model.search.SearchCategory;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchCategoryRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchCategoryResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchCategoryResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分类项请求类
 */
public class SearchCategoryRequest extends AbsRequest<List<SearchCategory>> {

    @Override
    public List<SearchCategory> loadDataFromNetwork() throws Exception {
        MtopSearchCategoryRequest request = new MtopSearchCategoryRequest();
        MtopSearchCategoryResponse response = MtopApi.sendSyncCall(request, MtopSearchCategoryResponse.class);
        MtopSearchCategoryResponseData data = response.getData();
        List<SearchCategory> searchCategories = null;
        // A missing data object or result list returns a new empty list and leaves the stored
        // categories untouched.
        if (data == null || data.getResult() == null) {
            searchCategories = new ArrayList<SearchCategory>();
        } else {
            ActiveAndroid.beginTransaction();
            try {
                // Deletion and saving share one transaction. If a save throws,
                // setTransactionSuccessful is never reached and endTransaction rolls back, so the
                // old rows survive. A non-null but empty result clears the table.
                new Delete().from(SearchCategory.class).execute();
                for (SearchCategory searchCategory : data.getResult()) {
                    searchCategory.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            // The returned list is the same one whose items were just saved.
            searchCategories = data.getResult();
        }
        return searchCategories;
    }
}
