/*
 * Typed response for the similar-item call: getData overrides BaseOutDo's getData to return
 * MtopSimilarItemResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSimilarItemResponse extends BaseOutDo {
  private MtopSimilarItemResponseData data;

  @Override
  public MtopSimilarItemResponseData getData() {
    return data;
  }

  public void setData(MtopSimilarItemResponseData data) {
    this.data = data;
  }

}
