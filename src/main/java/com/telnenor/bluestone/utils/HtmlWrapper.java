/*
 * Converts HTML text to a Spanned and returns an empty SpannableString for null or empty input,
 * without calling Html.fromHtml.
 */
package com.telnenor.bluestone.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import org.apache.commons.lang3.StringUtils;

public class HtmlWrapper {

    public static Spanned fromHtml(String source) {
        if (StringUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        return Html.fromHtml(source);
    }
}
