package com.telnenor.bluestone.model.search;

/**
 * A leaf search category. Kept inside SearchCategory as a fastjson string, so its accessor names
 * shape the stored keys.
 */
public class SearchCategoryValue {
    private long id;
    private String name;
    private String iconUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
