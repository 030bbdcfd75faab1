/*
 * Gson model of a profile and its recent shares, marked with mtopsdk's IMTOPDataObject interface.
 * Top-level counts and text sit beside shareList, a list of ShareItem. Each ShareItem carries
 * abstracts, a list of Abstract entries, each with an item id, a price and a picture. JSON keys
 * match the field names everywhere except inside Abstract.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IsvDetailInfo implements IMTOPDataObject {

    @SerializedName("isvId")
    private long isvId;

    @SerializedName("isvNick")
    private String isvNick;

    @SerializedName("isvHeadPic")
    private String isvHeadPic;

    @SerializedName("fansNum")
    private int fansNum;

    @SerializedName("shareNum")
    private int shareNum;

    @SerializedName("summary")
    private String summary;

    @SerializedName("shareItemNum")
    private int shareItemNum;

    /**
     * Null when the response has no shareList key; otherwise Gson fills it with ShareItem objects.
     */
    @SerializedName("shareList")
    private List<ShareItem> shareList;

    public long getIsvId() {
        return isvId;
    }

    public void setIsvId(long isvId) {
        this.isvId = isvId;
    }

    public String getIsvNick() {
        return isvNick;
    }

    public void setIsvNick(String isvNick) {
        this.isvNick = isvNick;
    }

    public String getIsvHeadPic() {
        return isvHeadPic;
    }

    public void setIsvHeadPic(String isvHeadPic) {
        this.isvHeadPic = isvHeadPic;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getShareItemNum() {
        return shareItemNum;
    }

    public void setShareItemNum(int shareItemNum) {
        this.shareItemNum = shareItemNum;
    }

    public List<ShareItem> getShareList() {
        return shareList;
    }

    public void setShareList(List<ShareItem> shareList) {
        this.shareList = shareList;
    }

    /**
     * A non-static inner class, so code outside can only create one through an IsvDetailInfo
     * instance.
     */
    public class ShareItem {

        /**
         * This count is a long, whereas the top-level counts are ints.
         */
        @SerializedName("likeNum")
        private long likeNum;

        @SerializedName("likeTime")
        private String likeTime;

        @SerializedName("shareId")
        private long shareId;

        @SerializedName("shareTitle")
        private String shareTitle;

        @SerializedName("shareMainPic")
        private String shareMainPic;

        /**
         * Publication time is kept as text here, whereas IsvNewestShareInfo keeps pubTime as a
         * long.
         */
        @SerializedName("pubTime")
        private String pubTime;

        @SerializedName("abstracts")
        private List<Abstract> abstracts;

        public long getShareId() {
            return shareId;
        }

        public void setShareId(long shareId) {
            this.shareId = shareId;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareMainPic() {
            return shareMainPic;
        }

        public void setShareMainPic(String shareMainPic) {
            this.shareMainPic = shareMainPic;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public long getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(long likeNum) {
            this.likeNum = likeNum;
        }

        public String getLikeTime() {
            return likeTime;
        }

        public void setLikeTime(String likeTime) {
            this.likeTime = likeTime;
        }

        public List<Abstract> getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(List<Abstract> abstracts) {
            this.abstracts = abstracts;
        }

        /**
         * Unlike AbstractInfo, this maps the keys itemId and picUrl and keeps the price as a
         * String, so neither type can read the other's JSON unchanged.
         */
        public class Abstract {

            @SerializedName("itemId")
            private long nid;

            /**
             * Kept as text, so the value is passed on exactly as received, with no float rounding.
             */
            @SerializedName("discountPrice")
            private String discountPrice;

            /**
             * Read from the JSON key picUrl but stored under pictUrl, the field that getPictUrl
             * returns.
             */
            @SerializedName("picUrl")
            private String pictUrl;

            public String getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(String discountPrice) {
                this.discountPrice = discountPrice;
            }

            public long getNid() {
                return nid;
            }

            public void setNid(long nid) {
                this.nid = nid;
            }

            public String getPictUrl() {
                return pictUrl;
            }

            public void setPictUrl(String pictUrl) {
                this.pictUrl = pictUrl;
            }
        }
    }

}
