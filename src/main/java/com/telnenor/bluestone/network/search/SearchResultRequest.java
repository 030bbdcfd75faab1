/*
 * Runs a search for items by keyword or by category id and returns one page of results. The
 * constructor fills an MtopSearchResultRequest with the query, paging and device id. It also adds
 * the "cna" cookie value, read through Android's CookieManager for the current environment's base
 * URL. loadDataFromNetwork sends the request synchronously and always returns a list.
 */
package com.telnenor.bluestone.network.search;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.model.search.SearchResultItem;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchResultRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchResultResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopSearchResultResponseData;
import com.telnenor.bluestone.network.AbsRequest;
import com.ta.utdid2.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.util.MtopProxyConstant;

/**
 * 搜索结果项请求类
 */
public class SearchResultRequest extends AbsRequest<List<SearchResultItem>> {

    private static final int PAGE_SIZE = 20;

    private MtopSearchResultRequest mSearchResultDO = new MtopSearchResultRequest();

    public SearchResultRequest(String searchWord, int page, long categoryId) {
        // A positive category id takes precedence, and the search word is not set. With a
        // categoryId of 0 or below, only the word is sent as q.
        if(categoryId > 0){
            mSearchResultDO.setMetaId(categoryId);
        } else {
            mSearchResultDO.setQ(searchWord);
        }
        mSearchResultDO.setPage(page);
        mSearchResultDO.setPageSize(PAGE_SIZE);
        mSearchResultDO.setPid("YOUR_TELNENOR_PID");
        mSearchResultDO.setUtdid(UTDevice.getUtdid(BeanContext.get(Context.class)));
        // The cookie is read once at construction, so a cookie set afterwards is not seen by this
        // instance.
        mSearchResultDO.setAcookie(findACOOKIE());
    }

    @Override
    public List<SearchResultItem> loadDataFromNetwork() throws Exception {
        MtopSearchResultResponse response = MtopApi.sendSyncCall(mSearchResultDO, MtopSearchResultResponse.class);
        MtopSearchResultResponseData data = response.getData();
        List<SearchResultItem> searchResultItems = null;
        // Null data or a null result list becomes an empty list, so callers never get null here.
        if (data == null || data.getResult() == null) {
            searchResultItems = new ArrayList<SearchResultItem>();
        } else {
            searchResultItems = data.getResult();
        }
        return searchResultItems;
    }

    /**
     * 查询 cookie
     * @return 返回 ACookie
     */
    public static String findACOOKIE() {
        String cookie = "";
        // getCookie returns all cookies for the URL as one "name=value; name=value" string.
        String result = CookieManager.getInstance().getCookie(getUrl());
        if (!TextUtils.isEmpty(result)) {
            String[] cookies = result.split(";");
            for (String s : cookies) {
                // The limit of 2 keeps any '=' inside the value, so " cna=ab=c" splits into " cna"
                // and "ab=c". Only the name is trimmed before comparing.
                String[] tmps = s.split("=", 2);
                if (tmps[0].trim().equals("cna")) {
                    cookie = tmps[1];
                    break;
                }
            }
        }
        // An empty string comes back when there are no cookies or none is named cna.
        return cookie;
    }

    private static String getUrl(){
        Context context = BeanContext.get(Context.class);
        DependencyManager dependencyManager = DependencyManager.getInstance(context);
        String url = "";
        // Maps the environment mode to its MtopProxyConstant base URL; a mode outside these four
        // leaves the URL empty.
        switch(dependencyManager.getEnvModeEnum()){
            case ONLINE:
                url = MtopProxyConstant.BASE_URL_ENV_ONLINE;
                break;
            case PREPARE:
                url = MtopProxyConstant.BASE_URL_ENV_PREPARE;
                break;
            case TEST:
                url = MtopProxyConstant.BASE_URL_ENV_TEST;
                break;
            case TEST_SANDBOX:
                url = MtopProxyConstant.BASE_URL_ENV_TEST_SANDBOX;
                break;
        }
        return url;
    }
}
