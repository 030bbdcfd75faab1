/*
 * Holds the inputs for listing comments through the MTOP SDK. It has the same targetKey, appId and
 * clientId fields as MtopMatchRatesPublishRequest, with the same appId and clientId defaults. The
 * API name, version and flags keep per-instance defaults with setters. The paging and filter
 * fields are plain values that a caller sets before sending.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMatchRatesRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.taobao.snswidget.comment.getCommentList";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  /**
   * startTime is kept as a String and starts null; the code applies no format to it, so it holds
   * whatever the caller passes.
   */
  private String startTime = null;
  private String targetKey = null;
  /**
   * nfrc, nff and nft are independent boolean flags, all false unless set, and their getters use
   * the is prefix.
   */
  private boolean nfrc = false;
  private long appId = 1100077L;
  private long subType = 0L;
  /**
   * pageSize and currentPage both default to 0L. MtopSearchResultRequest starts at page 1 with 20
   * per page, but no page values are preset here.
   */
  private long pageSize = 0L;
  private long currentPage = 0L;
  private boolean nff = false;
  private long clientId = 181183L;
  private boolean nft = false;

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

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getTargetKey() {
    return targetKey;
  }

  public void setTargetKey(String targetKey) {
    this.targetKey = targetKey;
  }
  
  public boolean isNfrc() {
    return nfrc;
  }

  public void setNfrc(boolean nfrc) {
    this.nfrc = nfrc;
  }

  public long getAppId() {
    return appId;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }
  public long getSubType() {
    return subType;
  }

  public void setSubType(long subType) {
    this.subType = subType;
  }

  public long getPageSize() {
    return pageSize;
  }

  public void setPageSize(long pageSize) {
    this.pageSize = pageSize;
  }

  public long getCurrentPage() {
    return currentPage;
  }

  public void setCurrentPage(long currentPage) {
    this.currentPage = currentPage;
  }

  public boolean isNff() {
    return nff;
  }

  public void setNff(boolean nff) {
    this.nff = nff;
  }

  public long getClientId() {
    return clientId;
  }

  public void setClientId(long clientId) {
    this.clientId = clientId;
  }

  public boolean isNft() {
    return nft;
  }

  public void setNft(boolean nft) {
    this.nft = nft;
  }
}
