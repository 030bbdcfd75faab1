/*
 * Payload of the suggestion response: result holds the SearchSuggestItem list and stays null until
 * set.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.search.SearchSuggestItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSearchSuggestResponseData implements IMTOPDataObject {
  private List<SearchSuggestItem> result;

  public List<SearchSuggestItem> getResult() {
    return result;
  }

  public void setResult(List<SearchSuggestItem> result) {
    this.result = result;
  }
}
