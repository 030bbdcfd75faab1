/*
 * Typed response for the category-list call: getData overrides BaseOutDo's getData to return
 * MtopSearchCategoryResponseData without a cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSearchCategoryResponse extends BaseOutDo {
  private MtopSearchCategoryResponseData data;

  @Override
  public MtopSearchCategoryResponseData getData() {
    return data;
  }

  public void setData(MtopSearchCategoryResponseData data) {
    this.data = data;
  }
  
}
