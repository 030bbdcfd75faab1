/*
 * Holds one recommended item as read from JSON, with one field per key and a plain getter and
 * setter for each. Gson fills the fields through the @SerializedName keys. Every field is a
 * primitive or a String, so default Java serialization also covers the whole object.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendItem implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization accept previously written instances after
     * compatible edits to the class; changing this number makes those older streams fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8753999045935538273L;

    @SerializedName("biz30day")
    private int biz30day;
    @SerializedName("discountPrice")
    private float discountPrice;
    @SerializedName("nick")
    private String nick;
    @SerializedName("nid")
    private String nid;
    @SerializedName("pictUrl")
    private String pictUrl;
    @SerializedName("ratesum")
    private int ratesum;
    @SerializedName("reservePrice")
    private float reservePrice;
    @SerializedName("title")
    private String title;
    @SerializedName("userId")
    private long userId;
    @SerializedName("userType")
    private int userType;
    @SerializedName("like")
    private int like;
    @SerializedName("hWScale")
    private float hWScale;
    @SerializedName("mall")
    private boolean mall;
    @SerializedName("clickUrl")
    private String clickUrl;

    public int getBiz30day() {
        return biz30day;
    }

    public void setBiz30day(int biz30day) {
        this.biz30day = biz30day;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public int getRatesum() {
        return ratesum;
    }

    public void setRatesum(int ratesum) {
        this.ratesum = ratesum;
    }

    public float getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(float reservePrice) {
        this.reservePrice = reservePrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    /**
     * The accessors keep the lowercase h of the field name, so they are gethWScale and sethWScale
     * rather than getHWScale and setHWScale.
     */
    public float gethWScale() {
        return hWScale;
    }

    public void sethWScale(float hWScale) {
        this.hWScale = hWScale;
    }

    public boolean isMall() {
        return mall;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
