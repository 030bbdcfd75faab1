/*
 * Payload of the category-list response: result holds the SearchCategory list and stays null until
 * set.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.search.SearchCategory;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSearchCategoryResponseData implements IMTOPDataObject {
  private List<SearchCategory> result;

  public List<SearchCategory> getResult() {
    return result;
  }

  public void setResult(List<SearchCategory> result) {
    this.result = result;
  }
}
