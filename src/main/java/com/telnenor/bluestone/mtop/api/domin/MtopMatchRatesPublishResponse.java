/*
 * Typed response for the publish call: getData overrides BaseOutDo's getData to return
 * MtopMatchRatesPublishResponseData without a cast.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMatchRatesPublishResponse extends BaseOutDo {
  private MtopMatchRatesPublishResponseData data;

  @Override
  public MtopMatchRatesPublishResponseData getData() {
    return data;
  }

  public void setData(MtopMatchRatesPublishResponseData data) {
    this.data = data;
  }
}
