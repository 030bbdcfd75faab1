/*
 * Request for search suggestions: it carries one key string beside the API name, version and
 * flags.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSearchSuggestRequest implements IMTOPDataObject {
  private String API_NAME = "com.taobao.search.api.getSuggest";
  /**
   * VERSION defaults to "*" here, while every other request in this package uses "1.0".
   */
  private String VERSION = "*";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  /**
   * key stays null until setKey is called.
   */
  private String key = null;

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

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

}
