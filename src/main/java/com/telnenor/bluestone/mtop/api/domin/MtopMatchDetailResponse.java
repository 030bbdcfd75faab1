/*
 * Typed response for the style-detail call: getData overrides BaseOutDo's getData to return the
 * Match directly.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Match;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMatchDetailResponse extends BaseOutDo {
  private Match data;

  @Override
  public Match getData() {
    return data;
  }

  public void setData(Match data) {
    this.data = data;
  }

}
