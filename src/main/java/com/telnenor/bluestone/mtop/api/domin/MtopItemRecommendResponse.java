/*
 * Typed response for the recommendation call: getData overrides BaseOutDo's getData to return
 * MtopItemRecommendResponseData, so callers need no cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopItemRecommendResponse extends BaseOutDo {
  private MtopItemRecommendResponseData data;

  @Override
  public MtopItemRecommendResponseData getData() {
    return data;
  }

  public void setData(MtopItemRecommendResponseData data) {
    this.data = data;
  }

}
