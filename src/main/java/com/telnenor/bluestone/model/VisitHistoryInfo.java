/*
 * Holds one record keyed by an item id, together with its owner, owner type, creation time,
 * picture URL, discount price and hWScale. Each field is private and has a plain getter and
 * setter, and toString prints every field on one line.
 */
package com.telnenor.bluestone.model;

/**
 * Description：
 * <br>浏览历史数据.
 */
public final class VisitHistoryInfo {

    /**
     * Fields start at 0, 0f or null, and the setters do not check the values they are given, so an
     * unset record can still be read and printed without error.
     */
    private long mItemId;

    private String mOwner;

    private int mOwnerType;

    private long mCreateTime;

    private String mPictUrl;

    private float mDiscountPrice;

    private float mHWScale;

    public long getItemId() {
        return mItemId;
    }

    public void setItemId(long itemId) {
        this.mItemId = itemId;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        this.mOwner = owner;
    }

    public int getOwnerType() {
        return mOwnerType;
    }

    public void setOwnerType(int ownerType) {
        this.mOwnerType = ownerType;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getPictUrl() {
        return mPictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.mPictUrl = pictUrl;
    }

    public float getDiscountPrice() {
        return mDiscountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.mDiscountPrice = discountPrice;
    }

    public float getHWScale() {
        return mHWScale;
    }

    public void setHWScale(float hWScale) {
        this.mHWScale = hWScale;
    }

    /**
     * For a new object the output begins VisitHistoryInfo [mItemId: 0, mOwner: null, and it uses
     * the field names, not the getter names.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("VisitHistoryInfo [");
        buffer.append("mItemId: ").append(mItemId);
        buffer.append(", mOwner: ").append(mOwner);
        buffer.append(", mOwnerType: ").append(mOwnerType);
        buffer.append(", mCreateTime: ").append(mCreateTime);
        buffer.append(", mPictUrl: ").append(mPictUrl);
        buffer.append(", mDiscountPrice: ").append(mDiscountPrice);
        buffer.append(", mHWScale: ").append(mHWScale);
        buffer.append("]");

        return buffer.toString();
    }

}
