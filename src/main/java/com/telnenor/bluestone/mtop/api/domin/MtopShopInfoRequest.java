/*
 * Holds the inputs for the shop-info MTOP call: sellerId, shopId, userNick, a flag about the
 * nick's encoding, and domain. All of these are Strings except the flag.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopShopInfoRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.shop.getWapShopInfo";
  private String VERSION = "1.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  
  /**
   * sellerId and shopId default to the string "-1" rather than null, so a check for an unset value
   * must compare against that string instead of testing for null.
   */
  private String sellerId = "-1";
  private String shopId = "-1";
  private String userNick = null;
  /**
   * IsUserNickEncoded starts with a capital letter, unlike the other fields; its accessors are
   * isIsUserNickEncoded and setIsUserNickEncoded, and it defaults to false.
   */
  private boolean IsUserNickEncoded = false;
  private String domain = null;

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

  public String getSellerId() {
    return sellerId;
  }

  public void setSellerId(String sellerId) {
    this.sellerId = sellerId;
  }

  public String getShopId() {
    return shopId;
  }

  public void setShopId(String shopId) {
    this.shopId = shopId;
  }

  public String getUserNick() {
    return userNick;
  }

  public void setUserNick(String userNick) {
    this.userNick = userNick;
  }

  public boolean isIsUserNickEncoded() {
    return IsUserNickEncoded;
  }

  public void setIsUserNickEncoded(boolean isUserNickEncoded) {
    IsUserNickEncoded = isUserNickEncoded;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

}
