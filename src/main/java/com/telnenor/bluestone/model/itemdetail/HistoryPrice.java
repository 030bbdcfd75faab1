/*
 * Holds one point of an item's price history, the price at time t, read by Gson from the JSON
 * fields "price" and "t", plus an itemId.
 */
package com.telnenor.bluestone.model.itemdetail;

import com.google.gson.annotations.SerializedName;

/**
 * 宝贝历史价格优惠明细
 */
public class HistoryPrice {
    @SerializedName("price")
    private double price;         //宝贝价格
    @SerializedName("t")
    private long t;          //优惠明细时间

    private long itemId;

    public HistoryPrice(){

    }

    /**
     * Leaves itemId at 0 until setItemId is called.
     */
    public HistoryPrice(long t,double price){
        this.t = t;
        this.price =  price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
