/*
 * Groups a day's item, style and collect lists with their titles, and turns the raw yyyy-MM-dd
 * date into a display label. setDate stores the raw string and also computes formattedDate, which
 * has no setter of its own and stays null until setDate runs. The list getters never return null.
 */
package com.telnenor.bluestone.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Square {
    /**
     * Both formatters are static and shared by every Square; the fields reuse the type names, so
     * inside this class DateFormat and SimpleDateFormat refer to these fields.
     */
    private static final DateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final DateFormat SimpleDateFormat = new SimpleDateFormat("M月dd日", Locale.getDefault());
    private String date;
    private String formattedDate;
    private String itemTitle;
    private String itemTopName;
    private String styleTitle;
    private String styleTopName;
    private String collectTopName;
    private List<Item> itemList;
    private List<Match> styleList;
    private List<String> dateRange;
    private List<Collect> collectList;

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
        try {
            // parse gives midnight of that day in the default time zone, so delta is the time
            // since that midnight: at 15:00 the same day it is 15 hours, giving 今日热点, and the
            // previous day's date gives 39 hours, giving 昨日热点.
            Date date = DateFormat.parse(this.date);
            long today = System.currentTimeMillis();
            long delta = today - date.getTime();
            if (0 <= delta && delta < 24 * 60 * 60 * 1000L) {
                this.formattedDate = "今日热点";
            } else if (24 * 60 * 60 * 1000L <= delta && delta < 2 * 24 * 60 * 60 * 1000L) {
                this.formattedDate = "昨日热点";
            } else {
                // Dates two or more days back, and future dates whose delta is negative, get a
                // month-and-day label in the M月dd日 pattern.
                this.formattedDate = SimpleDateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.formattedDate = "热点";
        }
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemTopName() {
        return itemTopName;
    }

    public void setItemTopName(String itemTopName) {
        this.itemTopName = itemTopName;
    }

    public List<Item> getItemList() {
        // The empty list is a new object on each call and is not stored, so adding to it leaves
        // this Square unchanged; the other list getters behave the same way.
        return itemList == null ? new ArrayList<Item>() : itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public String getStyleTitle() {
        return styleTitle;
    }

    public void setStyleTitle(String styleTitle) {
        this.styleTitle = styleTitle;
    }

    public String getStyleTopName() {
        return styleTopName;
    }

    public void setStyleTopName(String styleTopName) {
        this.styleTopName = styleTopName;
    }

    public List<Match> getStyleList() {
        return styleList == null ? new ArrayList<Match>() : styleList;
    }

    public void setStyleList(List<Match> styleList) {
        this.styleList = styleList;
    }

    public List<Collect> getCollectList() {
        return collectList == null ? new ArrayList<Collect>() : collectList;
    }

    public void setCollectList(List<Collect> collectList) {
        this.collectList = collectList;
    }

    public String getCollectTopName() {
        return collectTopName;
    }

    public void setCollectTopName(String collectTopName) {
        this.collectTopName = collectTopName;
    }

    public List<String> getDateRange() {
        return dateRange == null ? new ArrayList<String>() : dateRange;
    }

    public void setDateRange(List<String> dateRange) {
        this.dateRange = dateRange;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

}
