/*
 * A data object of plain fields, each read and written through its own getter and setter. The
 * numbers stay 0 and the list null until set, so a reader must expect those defaults.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Banner;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Banners with their common size (height and width give the aspect ratio) and the auto-scroll
 * interval in milliseconds.
 */
public class MtopBannerResponseData implements IMTOPDataObject {
    /**
     * Stays null until set, so a reader must handle null as well as an empty list.
     */
    private List<Banner> bannerList;
    private int height;
    private int width;
    private long interval;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
