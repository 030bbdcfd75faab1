/*
 * Parameter object for fetching one page of an item's ratings. It needs neither an ecode nor a
 * session. Its arguments pick the item, filters, paging, ordering and display options. Every
 * String argument starts as null, so only those a caller sets carry values, while the numeric
 * arguments start from fixed defaults.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopItemRatesRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdetail.getItemRates";
    /**
     * The version is 3.0, whereas the other requests in this package use 1.0 or *.
     */
    private String VERSION = "3.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * auctionNumId names the item being rated and stays 0 until setAuctionNumId is called.
     */
    private long auctionNumId = 0;
    private String rateType = null;
    private String hasRateContent = null;
    /**
     * hasPic is an int starting at 1 while hasRateContent is a String starting as null, so these
     * two filters are set in different forms.
     */
    private int hasPic = 1;

    /**
     * Paging starts at pageNo 1 with 10 rates per page. If pages count from 1, then pageNo 4 asks
     * for rates 31 to 40. Only pageNo needs to change between calls.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String orderType = null;

    /**
     * headResolution and expression are further String options with no defaults; they stay null
     * unless set.
     */
    private String headResolution = null;
    private String expression = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        this.API_NAME = api_name;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        this.NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        this.NEED_SESSION = need_session;
    }

    public long getAuctionNumId() {
        return auctionNumId;
    }

    public void setAuctionNumId(long auctionNumId) {
        this.auctionNumId = auctionNumId;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getHasRateContent() {
        return hasRateContent;
    }

    public void setHasRateContent(String hasRateContent) {
        this.hasRateContent = hasRateContent;
    }

    public int getHasPic() {
        return hasPic;
    }

    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getHeadResolution() {
        return headResolution;
    }

    public void setHeadResolution(String headResolution) {
        this.headResolution = headResolution;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
