/*
 * Gson wrapper whose "result" key holds the card list; getResult returns null when that key is
 * absent.
 */
package com.telnenor.bluestone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardListResponseData {
    @SerializedName("result")
    private List<Card> result;

    public List<Card> getResult() {
        return result;
    }
}
