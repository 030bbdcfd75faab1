/*
 * Plain get/set bean for one search hit as parsed from the reply, with an id, title, picture and
 * click URLs, an image ratio and two prices.
 */
package com.telnenor.bluestone.model.search;

/**
 * One search hit. Prices stay as the strings sent; the list parses them when shown.
 */
public class SearchResultItem {
    /**
     * A long, so item ids beyond the int range fit.
     */
    private long nid;
    private String title;
    private String pictUrl;
    private String clickUrl;
    private float hWScale;
    /**
     * Both prices are kept exactly as sent. Unlike RecommendItem, where the discount price is
     * compared as a number, any parsing waits until a row is shown.
     */
    private String discountPrice;
    private String reservePrice;

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public float getHWScale() {
        return hWScale;
    }

    public void setHWScale(float hWScale) {
        this.hWScale = hWScale;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(String reservePrice) {
        this.reservePrice = reservePrice;
    }
}
