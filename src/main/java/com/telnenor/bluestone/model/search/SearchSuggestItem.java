package com.telnenor.bluestone.model.search;

/**
 * One suggestion from the server, listed beside the search history.
 */
public class SearchSuggestItem implements SearchSuggestSpec {
    private String tip;

    @Override
    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
