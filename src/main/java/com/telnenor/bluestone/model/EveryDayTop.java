package com.telnenor.bluestone.model;

import java.util.List;

/**
 * One day's top list: a title, a subtitle and its feeds. date is the requested day (yyyy-MM-dd),
 * set by EveryDayTopBrain after loading.
 */
public class EveryDayTop {
    private String title;
    private String subtitle;
    private String date;
    private List<Feed> findList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Feed> getFindList() {
        return findList;
    }

    public void setFindList(List<Feed> findList) {
        this.findList = findList;
    }
}
