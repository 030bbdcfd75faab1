/*
 * Holds the inputs for one item-recommendation call made through the MTOP SDK, which takes it as
 * an IMTOPDataObject. Each instance carries its own API name, version and two flags with defaults,
 * and setters can replace any of them.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopItemRecommendRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.aitaobao.item.recommend";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  /**
   * count starts at 20 and w at 14 until their setters are called.
   */
  private int count = 20;
  private int w = 14;
  
  /**
   * nid is a primitive long, so it reads 0 until setNid is called.
   */
  private long nid;

  public String getAPI_NAME() {
    return API_NAME;
  }

  public void setAPI_NAME(String aPI_NAME) {
    API_NAME = aPI_NAME;
  }

  public String getVERSION() {
    return VERSION;
  }

  public void setVERSION(String vERSION) {
    VERSION = vERSION;
  }

  public boolean isNEED_ECODE() {
    return NEED_ECODE;
  }

  public void setNEED_ECODE(boolean nEED_ECODE) {
    NEED_ECODE = nEED_ECODE;
  }

  public boolean isNEED_SESSION() {
    return NEED_SESSION;
  }

  public void setNEED_SESSION(boolean nEED_SESSION) {
    NEED_SESSION = nEED_SESSION;
  }

  public long getNid() {
    return nid;
  }

  public void setNid(long nid) {
    this.nid = nid;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getW() {
    return w;
  }

  public void setW(int w) {
    this.w = w;
  }
  
}
