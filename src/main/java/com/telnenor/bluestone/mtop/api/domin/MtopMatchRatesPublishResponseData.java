/*
 * Payload returned after a comment is published: a forwardFeedId, a CommentStatus with a code and
 * two messages, and a MatchRate held in snsCommentInfo.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.MatchRate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMatchRatesPublishResponseData implements IMTOPDataObject {
  
  /**
   * forwardFeedId is a primitive long, so it reads 0 when nothing has set it.
   */
  private long forwardFeedId;
  
  private CommentStatus status;

  private MatchRate snsCommentInfo;

  public long getForwardFeedId() {
    return forwardFeedId;
  }

  public void setForwardFeedId(long forwardFeedId) {
    this.forwardFeedId = forwardFeedId;
  }

  public MatchRate getSnsCommentInfo() {
    return snsCommentInfo;
  }

  public void setSnsCommentInfo(MatchRate snsCommentInfo) {
    this.snsCommentInfo = snsCommentInfo;
  }
  
  public CommentStatus getStatus() {
    return status;
  }

  public void setStatus(CommentStatus status) {
    this.status = status;
  }

  /**
   * CommentStatus is a non-static inner class, so creating one with new needs an enclosing
   * instance, as in outer.new CommentStatus().
   */
  public class CommentStatus {
    private int code;
    private String msg;
    private String frontMsg;
    
    public int getCode() {
      return code;
    }
    public void setCode(int code) {
      this.code = code;
    }
    public String getMsg() {
      return msg;
    }
    public void setMsg(String msg) {
      this.msg = msg;
    }
    public String getFrontMsg() {
      return frontMsg;
    }
    public void setFrontMsg(String frontMsg) {
      this.frontMsg = frontMsg;
    }
  }
  
}
