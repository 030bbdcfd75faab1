/*
 * Holds the inputs for the style-detail MTOP call, passed to the SDK as an IMTOPDataObject. The
 * API name, version and both flags have defaults and setters, and styleId, pid and w are the
 * call's own values.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMatchDetailRequest implements IMTOPDataObject {
  
  private String API_NAME = "mtop.aitaobao.app.style.get";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  /**
   * styleId is a long here but a String in MtopSimilarItemRequest, so a value passed between the
   * two has to be converted.
   */
  private long styleId;
  /**
   * pid has no default and stays null until setPid is called.
   */
  private String pid;
  private int w = 14;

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

  public long getStyleId() {
    return styleId;
  }

  public void setStyleId(long styleId) {
    this.styleId = styleId;
  }

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public int getW() {
    return w;
  }

  public void setW(int w) {
    this.w = w;
  }

}
