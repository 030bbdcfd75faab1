/*
 * Holds the inputs for publishing a comment through the MTOP SDK. It is the only request in this
 * package whose NEED_SESSION defaults to true. appId and clientId default to the same values as in
 * MtopMatchRatesRequest. The String fields start null and the numeric ids start at 0 until set.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMatchRatesPublishRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.taobao.snswidget.comment.publishComment";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = true;

  private String targetKey = null;
  /**
   * appId and clientId, below, have the same defaults as in MtopMatchRatesRequest, so publishing
   * and listing use matching ids unless a setter changes one of them.
   */
  private long appId = 1100077L;
  /**
   * extraProps is typed Object, so any value can be stored in it; it has no default and stays null
   * until setExtraProps is called.
   */
  private Object extraProps;
  /**
   * replyToCommentId, replyToUserId, recUserId and subType are primitive longs, so they can never
   * be null and read 0 until set.
   */
  private long replyToCommentId = 0;
  /**
   * Because the field itself is named isSendMsg, its accessors are isIsSendMsg and setIsSendMsg,
   * and bean introspection sees a property called isSendMsg rather than sendMsg.
   */
  private boolean isSendMsg = false;
  private long clientId = 181183L;
  private String moreurl = null;
  private String content = null;
  private long replyToUserId = 0;
  private String title = null;
  private long recUserId = 0;
  private long subType = 0;
  private String imageurl = null;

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
  public String getTargetKey() {
    return targetKey;
  }
  public void setTargetKey(String targetKey) {
    this.targetKey = targetKey;
  }
  public long getAppId() {
    return appId;
  }
  public void setAppId(long appId) {
    this.appId = appId;
  }
  public Object getExtraProps() {
    return extraProps;
  }
  public void setExtraProps(Object extraProps) {
    this.extraProps = extraProps;
  }
  public long getReplyToCommentId() {
    return replyToCommentId;
  }
  public void setReplyToCommentId(long replyToCommentId) {
    this.replyToCommentId = replyToCommentId;
  }
  public boolean isIsSendMsg() {
    return isSendMsg;
  }
  public void setIsSendMsg(boolean isSendMsg) {
    this.isSendMsg = isSendMsg;
  }
  public long getClientId() {
    return clientId;
  }
  public void setClientId(long clientId) {
    this.clientId = clientId;
  }
  public String getMoreurl() {
    return moreurl;
  }
  public void setMoreurl(String moreurl) {
    this.moreurl = moreurl;
  }
  public String getContent() {
    return content;
  }
  public void setContent(String content) {
    this.content = content;
  }
  public long getReplyToUserId() {
    return replyToUserId;
  }
  public void setReplyToUserId(long replyToUserId) {
    this.replyToUserId = replyToUserId;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public long getRecUserId() {
    return recUserId;
  }
  public void setRecUserId(long recUserId) {
    this.recUserId = recUserId;
  }
  public long getSubType() {
    return subType;
  }
  public void setSubType(long subType) {
    this.subType = subType;
  }
  public String getImageurl() {
    return imageurl;
  }
  public void setImageurl(String imageurl) {
    this.imageurl = imageurl;
  }
}
