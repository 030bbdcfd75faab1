/*
 * Typed response for the shop-info call: getData overrides BaseOutDo's getData to return the
 * WapShopInfo directly.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.WapShopInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopShopInfoResponse extends BaseOutDo {
  private WapShopInfo data;

  @Override
  public WapShopInfo getData() {
    return data;
  }

  public void setData(WapShopInfo data) {
    this.data = data;
  }

}
