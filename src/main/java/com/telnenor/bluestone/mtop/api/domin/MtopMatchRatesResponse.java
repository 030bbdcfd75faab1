/*
 * Typed response for the comment-list call: getData overrides BaseOutDo's getData to return
 * MtopMatchRatesResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMatchRatesResponse extends BaseOutDo {
  private MtopMatchRatesResponseData data;

  @Override
  public MtopMatchRatesResponseData getData() {
    return data;
  }

  public void setData(MtopMatchRatesResponseData data) {
    this.data = data;
  }
}
