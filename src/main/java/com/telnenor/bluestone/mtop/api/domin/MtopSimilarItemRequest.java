/*
 * Holds the inputs for the similar-item MTOP call: styleId, nid, sort, paging and w. The defaults
 * are sort 1, page 1, pageSize 20 and w 14.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSimilarItemRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.aitaobao.item.style";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  /**
   * styleId is a String here but a long in MtopMatchDetailRequest, so a value taken from one must
   * be converted, for example with Long.parseLong or String.valueOf, before it fits the other.
   */
  private String styleId;

  /**
   * nid is a primitive long and reads 0 until setNid is called.
   */
  private long nid;

  private int  sort = 1;

  private int page = 1;

  /**
   * page and pageSize use the same defaults of 1 and 20 as MtopSearchResultRequest.
   */
  private int pageSize = 20;
  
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
  public String getStyleId() {
    return styleId;
  }
  public void setStyleId(String styleId) {
    this.styleId = styleId;
  }
  public long getNid() {
    return nid;
  }
  public void setNid(long nid) {
    this.nid = nid;
  }
  public int getSort() {
    return sort;
  }
  public void setSort(int sort) {
    this.sort = sort;
  }
  public int getPage() {
    return page;
  }
  public void setPage(int page) {
    this.page = page;
  }
  public int getPageSize() {
    return pageSize;
  }
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
  public int getW() {
    return w;
  }
  public void setW(int w) {
    this.w = w;
  }

}
