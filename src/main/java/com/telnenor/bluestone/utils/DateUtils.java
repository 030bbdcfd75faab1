package com.telnenor.bluestone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The short format is the server's day format, yyyy-MM-dd, as used by the square
 * date and its date range.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static SimpleDateFormat shortFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public static String convertToShortFormat(Date date) {
        return shortFormat().format(date);
    }

    /**
     * Keeps only the day of a date string that starts with yyyy-MM-dd (e.g. "2014-10-20 08:00:00"
     * gives "2014-10-20"). A string that does not parse is returned unchanged.
     */
    public static String convertToShortFormat(String date) {
        try {
            return convertToShortFormat(shortFormat().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Whole days from the earlier time to the later one, e.g. 36 hours gives 1.
     */
    public static long dayDiff(long later, long earlier) {
        return (later - earlier) / DAY_MILLIS;
    }

    /**
     * Local midnight of the day the given number of days before today.
     */
    public static Date getBeforeTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }
}
