package anetwork.channel.cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * One cookie of a Set-Cookie / Set-Cookie2 header. toString gives it back in Set-Cookie form
 * (name=value with its domain, path, max-age and flags) for the WebView CookieManager.
 */
public class HttpCookie {
    private final java.net.HttpCookie cookie;

    private HttpCookie(java.net.HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * The cookies of one header value; throws IllegalArgumentException when it is not a cookie.
     */
    public static List<HttpCookie> parse(String header) {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (java.net.HttpCookie cookie : java.net.HttpCookie.parse(header)) {
            cookies.add(new HttpCookie(cookie));
        }
        return cookies;
    }

    public String getName() {
        return cookie.getName();
    }

    public String getValue() {
        return cookie.getValue();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            sb.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            sb.append("; Path=").append(cookie.getPath());
        }
        // -1 means a session cookie: no Max-Age.
        if (cookie.getMaxAge() >= 0) {
            sb.append("; Max-Age=").append(cookie.getMaxAge());
        }
        if (cookie.getSecure()) {
            sb.append("; Secure");
        }
        if (cookie.isHttpOnly()) {
            sb.append("; HttpOnly");
        }
        return sb.toString();
    }
}
