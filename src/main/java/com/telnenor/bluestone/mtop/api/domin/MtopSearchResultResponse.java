/*
 * Typed response for the item search: getData overrides BaseOutDo's getData to return
 * MtopSearchResultResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSearchResultResponse extends BaseOutDo {
  private MtopSearchResultResponseData data;

  @Override
  public MtopSearchResultResponseData getData() {
    return data;
  }

  public void setData(MtopSearchResultResponseData data) {
    this.data = data;
  }
  
}
