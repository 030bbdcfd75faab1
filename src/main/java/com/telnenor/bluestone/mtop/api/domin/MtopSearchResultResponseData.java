package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.search.SearchResultItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of search hits; result stays null until set.
 */
public class MtopSearchResultResponseData implements IMTOPDataObject {
    private List<SearchResultItem> result;

    public List<SearchResultItem> getResult() {
        return result;
    }

    public void setResult(List<SearchResultItem> result) {
        this.result = result;
    }
}
