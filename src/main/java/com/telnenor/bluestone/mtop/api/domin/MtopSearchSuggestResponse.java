/*
 * Typed response for the suggestion call: getData overrides BaseOutDo's getData to return
 * MtopSearchSuggestResponseData without a cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSearchSuggestResponse extends BaseOutDo {
  private MtopSearchSuggestResponseData data;

  @Override
  public MtopSearchSuggestResponseData getData() {
    return data;
  }
  public void setData(MtopSearchSuggestResponseData data) {
    this.data = data;
  }

}
