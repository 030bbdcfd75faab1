/*
 * Fetches search suggestions for a typed word. The constructor only stores the word. Each call to
 * loadDataFromNetwork builds a fresh MtopSearchSuggestRequest with the word as key, sends it
 * synchronously and returns the result list.
 */
package com.telnenor.bluestone.network.search;

import com.telnenor.bluestone.model.search.SearchSuggestItem;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchSuggestRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchSuggestResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchSuggestResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索项请求类
 */
public class SearchSuggestRequest extends AbsRequest<List<SearchSuggestItem>>{

    /**
     * Kept as a plain string, because the request object is built only at load time.
     */
    private String mSearchWord;

    public SearchSuggestRequest(String searchWord) {
        mSearchWord = searchWord;
    }

    @Override
    public List<SearchSuggestItem> loadDataFromNetwork() throws Exception {
        MtopSearchSuggestRequest request = new MtopSearchSuggestRequest();
        request.setKey(mSearchWord);
        MtopSearchSuggestResponse response = MtopApi.sendSyncCall(request, MtopSearchSuggestResponse.class);
        MtopSearchSuggestResponseData data = response.getData();
        List<SearchSuggestItem> searchSuggestItems = null;
        // Null data or a null result is turned into an empty list, so the caller always gets a
        // list.
        if (data == null || data.getResult() == null) {
            searchSuggestItems = new ArrayList<SearchSuggestItem>();
        } else {
            searchSuggestItems = data.getResult();
        }
        return searchSuggestItems;
    }
}
