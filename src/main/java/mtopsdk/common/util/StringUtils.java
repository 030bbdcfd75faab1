package mtopsdk.common.util;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Joins two parts with "$" in lower case, e.g. ("Mtop.Api", "1.0") gives "mtop.api$1.0". Null
     * when either part is blank.
     */
    public static String concatStr2LowerCase(String str1, String str2) {
        if (isBlank(str1) || isBlank(str2)) {
            return null;
        }
        return (str1 + "$" + str2).toLowerCase(Locale.US);
    }

    /**
     * Splits on the literal separator; null for a blank string.
     */
    public static String[] splitString(String str, String separator) {
        if (isBlank(str)) {
            return null;
        }
        return str.split(java.util.regex.Pattern.quote(separator));
    }
}
