/*
 * Parses a JSON array of item summaries (id, discount price, picture URL) with Gson and pulls out
 * their picture URLs. allImagesJson calls fromJson and maps each entry to its pictUrl, so both
 * methods share the same lenient parsing and the same empty-input rule.
 */
package com.telnenor.bluestone.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AbstractInfo implements Serializable {

    /**
     * Fixed serial version, so Java-serialized instances stay readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -276404927378190710L;

    private long nId;

    private float discountPrice;

    private String pictUrl;

    public long getnId() {
        return nId;
    }

    public void setnId(long nId) {
        this.nId = nId;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

     /**
      * With no SerializedName annotations, Gson matches the JSON keys to the field names nId,
      * discountPrice and pictUrl. Null or empty text gives an empty list without any parsing.
      */
     public static List<AbstractInfo> fromJson(String text) {
        List<AbstractInfo> result;
        if (TextUtils.isEmpty(text)) {
            result = new ArrayList<AbstractInfo>();
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AbstractInfo>>() {
            }.getType();
            JsonReader reader = new JsonReader(new StringReader(text));
            // Lenient mode lets Gson accept input that strict JSON would reject, such as unquoted
            // names.
            reader.setLenient(true);
            result = (List<AbstractInfo>) gson.fromJson(reader, listType);
        }
        return result;
    }

    /**
     * 获取图片url
     */
    public static List<String> allImagesJson(String json) {
        List<String> urls;
        if (TextUtils.isEmpty(json)) {
            urls = new ArrayList<String>();
        } else {
            List<AbstractInfo> list = fromJson(json);
            urls = new ArrayList<String>();
            if (list != null) {
                // Entries without a picture are still added, as null, so
                // '[{"pictUrl":"a"},{"nId":1}]' gives ["a", null].
                for (AbstractInfo info : list) {
                    urls.add(info.getPictUrl());
                }
            }
        }
        return urls;
    }
}
