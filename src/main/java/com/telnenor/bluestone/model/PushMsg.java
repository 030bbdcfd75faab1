/*
 * Plain bean for the push body JSON: title, text, ticker and url strings plus a nested exts object
 * that carries the message type.
 */
package com.telnenor.bluestone.model;

/**
 * Push message body (the "body" extra, JSON). exts.msgType is a PushMsgType code.
 */
public class PushMsg {
    private String title;
    private String text;
    private String ticker;
    private String url;
    private Exts exts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Exts getExts() {
        return exts;
    }

    public void setExts(Exts exts) {
        this.exts = exts;
    }

    /**
     * Static nested class, so a JSON parser can create it without an enclosing PushMsg instance.
     */
    public static class Exts {
        /**
         * Stays 0 when the JSON has no msgType. A body with no exts leaves getExts null, so
         * callers check that before reading the type.
         */
        private int msgType;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
