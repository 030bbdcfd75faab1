/*
 * Ratings payload: totals for paging, per-category counts, the current page's rateList and a
 * userType. Like the price payload, it implements no IMTOPDataObject marker. Every field has a
 * plain getter and setter and no logic of its own.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.itemdetail.ItemRate;

import java.util.List;

public class MtopItemRatesResponseData {

    /**
     * total and totalPage arrive separately, and nothing here derives one from the other. A caller
     * can compare the pageNo it requested against totalPage to know when the last page has been
     * reached.
     */
    private int total;
    private int totalPage;

    /**
     * The four counts are independent ints that the code ties neither to total nor to each other,
     * and each reads 0 if the reply leaves it out.
     */
    private int feedGoodCount;// 好评数
    private int feedNormalCount;// 中评数
    private int feedBadCount;// 差评数
    private int feedAppendCount;// 追加评论

    /**
     * rateList stays null until set, so an absent list and an empty page look different to
     * callers.
     */
    private List<ItemRate> rateList;

    /**
     * userType is a bare int with no comment and no default beyond 0.
     */
    private int userType;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getFeedGoodCount() {
        return feedGoodCount;
    }

    public void setFeedGoodCount(int feedGoodCount) {
        this.feedGoodCount = feedGoodCount;
    }

    public int getFeedNormalCount() {
        return feedNormalCount;
    }

    public void setFeedNormalCount(int feedNormalCount) {
        this.feedNormalCount = feedNormalCount;
    }

    public int getFeedBadCount() {
        return feedBadCount;
    }

    public void setFeedBadCount(int feedBadCount) {
        this.feedBadCount = feedBadCount;
    }

    public int getFeedAppendCount() {
        return feedAppendCount;
    }

    public void setFeedAppendCount(int feedAppendCount) {
        this.feedAppendCount = feedAppendCount;
    }

    public List<ItemRate> getRateList() {
        return rateList;
    }

    public void setRateList(List<ItemRate> rateList) {
        this.rateList = rateList;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
