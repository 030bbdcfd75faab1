/*
 * Checks, ignoring case, whether a URL uses https; null gives false.
 */
package mtopsdk.common.util;

public class StringUtil {

    public static boolean isHttpsUrl(String url) {
        return url != null && url.toLowerCase().startsWith("https:");
    }
}
