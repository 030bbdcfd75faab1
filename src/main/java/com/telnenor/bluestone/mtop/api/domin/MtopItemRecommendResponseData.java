/*
 * Payload of the recommendation response: result holds the RecommendItem list and stays null until
 * something sets it.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.RecommendItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopItemRecommendResponseData implements IMTOPDataObject {
  private List<RecommendItem> result;

  public List<RecommendItem> getResult() {
    return result;
  }

  public void setResult(List<RecommendItem> result) {
    this.result = result;
  }

}
