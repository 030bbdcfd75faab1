/*
 * Holds the inputs for an item search through the MTOP SDK: the q string, paging, a metaId, and
 * the pid, utdid and acookie strings. Paging starts at page 1 with 20 results per page. getMetaId
 * and setMetaId sit among the API-name accessors, but they only read and write metaId.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSearchResultRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.aitaobao.app.item.search";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  private String q;

  /**
   * page starts at 1 rather than 0, and pageSize starts at 20.
   */
  private int page = 1;

  private int pageSize = 20;

  /**
   * w is a long here, while the other requests in this package declare it as int; both default to
   * 14.
   */
  private long w = 14;
  
  private String pid;
  
  private String utdid;
  
  private String acookie;

  /**
   * metaId is a primitive long, so it reads 0 until setMetaId is called.
   */
  private long metaId;

  public String getAPI_NAME() {
    return API_NAME;
  }
  public long getMetaId() {
    return metaId;
  }
  public void setMetaId(long metaId) {
    this.metaId = metaId;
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
  public String getQ() {
    return q;
  }
  public void setQ(String q) {
    this.q = q;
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
  public long getW() {
    return w;
  }
  public void setW(long w) {
    this.w = w;
  }
  public String getPid() {
    return pid;
  }
  public void setPid(String pid) {
    this.pid = pid;
  }
  public String getUtdid() {
    return utdid;
  }
  public void setUtdid(String utdid) {
    this.utdid = utdid;
  }
  public String getAcookie() {
    return acookie;
  }
  public void setAcookie(String acookie) {
    this.acookie = acookie;
  }
}
