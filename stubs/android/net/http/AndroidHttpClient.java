/*
 * Stand-in for android.net.http.AndroidHttpClient, which was removed from the Android SDK (gone
 * from SDK 35). Only the static parseDate(String) is kept: it parses an HTTP date for real
 * (RFC 1123, RFC 1036 / Netscape cookie form, asctime) and returns epoch milliseconds.
 */
package android.net.http;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AndroidHttpClient {
    // When parsing, "EEE" also takes full day names and "yy" takes two- or four-digit years.
    private static final String[] FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy",
    };

    private AndroidHttpClient() {
    }

    /** @throws IllegalArgumentException if the text is not an HTTP date */
    public static long parseDate(String dateString) {
        if (dateString != null) {
            String text = dateString.trim();
            for (String pattern : FORMATS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date date = format.parse(text, pos);
                if (date != null && pos.getIndex() == text.length()) {
                    return date.getTime();
                }
            }
        }
        throw new IllegalArgumentException("Unable to parse " + dateString);
    }
}
