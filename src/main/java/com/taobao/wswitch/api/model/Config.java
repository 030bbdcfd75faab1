package com.taobao.wswitch.api.model;

import java.util.Map;

/**
 * The content of one config group as the config center service gives it in JSON: the group
 * name, its version and its key/value items.
 */
public class Config {
    private String name;
    private String version;
    private Map<String, String> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public void setContent(Map<String, String> content) {
        this.content = content;
    }
}
