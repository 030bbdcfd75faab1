/*
 * Plain holder for one parsed cookie; toString renders name=value followed by Domain, Expires and
 * Path, while secure is not written out.
 */
package com.telnenor.bluestone.login;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 自定义Cookie类，并重写toString（）方法
 */
public class Cookie {

    public String name;
    public String value;
    public String domain;
    public String path;
    public boolean secure;
    /**
     * cookie expires in milliseconds since the epoch
     */
    public long expires;

    @Override
    public String toString() {
        String s = this.name + "=" + this.value;
        s += "; Domain=" + this.domain;
        // A new formatter per call, set to GMT, prints expires in the English cookie date style;
        // null fields print as the text null.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        s += "; Expires=" + sdf.format(this.expires) ;
        s += "; Path=" + this.path ;
        return s;
    }
}
