/*
 * Describes a shop as delivered in JSON. Gson maps each key to a field, and an inner class holds
 * the shop's rating scores. The class implements IMTOPDataObject from mtopsdk. Most values arrive
 * as strings, including starts, rateSum, the mall flag and every score, so any numeric use needs
 * parsing. rankType and rankNum are the only int fields.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WapShopInfo implements IMTOPDataObject {

    /**
     * Four rank type codes, 1 through 4; they are plain ints and setRankType does not check its
     * value against them, so any int is accepted.
     */
    public static final int RANK_TYPE_STAR = 1;
    public static final int RANK_TYPE_DIAMOND = 2;
    public static final int RANK_TYPE_CHAMPION = 3;
    public static final int RANK_TYPE_GOLD = 4;
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("picUrl")
    private String picUrl;
    @SerializedName("starts")
    private String starts;
    /**
     * A nested JSON object under shopDSRScore becomes a ShopDSRScore instance; when the key is
     * missing the field stays null, so callers must check it before reading scores.
     */
    @SerializedName("shopDSRScore")
    private ShopDSRScore shopDSRScore;
    @SerializedName("prov")
    private String prov;
    @SerializedName("city")
    private String city;
    @SerializedName("isMall")
    private String isMall;
    @SerializedName("rateSum")
    private String rateSum;
    @SerializedName("rankType")
    private int rankType;
    @SerializedName("rankNum")
    private int rankNum;
    @SerializedName("sellerId")
    private String sellerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }

    public ShopDSRScore getShopDSRScore() {
        return shopDSRScore;
    }

    public void setShopDSRScore(ShopDSRScore shopDSRScore) {
        this.shopDSRScore = shopDSRScore;
    }

    /**
     * isMall and setMall only forward to getIsMall and setIsMall, so both pairs read and write the
     * same isMall field, and the value is a String, not a boolean.
     */
    public String isMall() {
        return getIsMall();
    }

    public void setMall(String mall) {
        setIsMall(mall);
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsMall() {
        return isMall;
    }

    public void setIsMall(String isMall) {
        this.isMall = isMall;
    }

    public String getRateSum() {
        return rateSum;
    }

    public void setRateSum(String rateSum) {
        this.rateSum = rateSum;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * This is an inner class, not a static nested one, so a ShopDSRScore built in code needs an
     * enclosing shop, as in shop.new ShopDSRScore().
     */
    public class ShopDSRScore {
        /**
         * The three scores are kept as unparsed strings from the JSON, and the accessors pair each
         * one with a g field that shares its first letter: merchandisScore with mg, serviceScore
         * with sg and consignmentScore with cg.
         */
        @SerializedName("merchandisScore")
        private String merchandisScore;
        @SerializedName("serviceScore")
        private String serviceScore;
        @SerializedName("consignmentScore")
        private String consignmentScore;
        @SerializedName("mg") //描述相比同行
        private String mg;
        @SerializedName("sg") //服务相比同行
        private String sg;
        @SerializedName("cg") //物流相比同行
        private String cg;

        public String getMerchandisScore() {
            return merchandisScore;
        }

        public void setMerchandisScore(String merchandisScore) {
            this.merchandisScore = merchandisScore;
        }

        public String getMg() {
            return mg;
        }

        public void setMg(String mg) {
            this.mg = mg;
        }

        public String getServiceScore() {
            return serviceScore;
        }

        public void setServiceScore(String serviceScore) {
            this.serviceScore = serviceScore;
        }

        public String getSg() {
            return sg;
        }

        public void setSg(String sg) {
            this.sg = sg;
        }

        public String getConsignmentScore() {
            return consignmentScore;
        }

        public void setConsignmentScore(String consignmentScore) {
            this.consignmentScore = consignmentScore;
        }

        public String getCg() {
            return cg;
        }

        public void setCg(String cg) {
            this.cg = cg;
        }
    }
}
