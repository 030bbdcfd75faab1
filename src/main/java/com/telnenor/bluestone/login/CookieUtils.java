/*
 * Parses one Set-Cookie header value into a Cookie and adjusts cookie expiry. parseCookie walks a
 * position index through the text: first the name and value up to the first semicolon, then
 * attributes until the string ends or a comma is met. It returns after the first cookie even when
 * commas separate several. The other helpers work on an already parsed Cookie.
 */
package com.telnenor.bluestone.login;

import android.net.http.AndroidHttpClient;

import com.telnenor.bluestone.utils.AliLog;

import java.util.Locale;

public class CookieUtils {

    /**
     * Attribute names are compared lowercase because parsed names are lowercased first; secure and
     * httponly are compared ignoring case.
     */
    private static final String EXPIRES = "expires";
    private static final String MAX_AGE = "max-age";
    private static final String PATH = "path";
    private static final String DOMAIN = "domain";
    private static final String SECURE = "secure";
    private static final String HTTP_ONLY = "httponly";

    private static final String HTTPS = "https";
    private static final char QUESTION_MARK = '?';
    private static final int MAX_COOKIE_LENGTH = 4096; // 最大cookie长度 4KB

    private static final char WHITE_SPACE = ' ';
    private static final char EQUAL = '=';
    private static final char SEMICOLON = ';';
    private static final char COMMA = ',';
    private static final char PATH_DELIM = '/';
    private static final char PERIOD = '.';
    private static final char QUOTATION = '"';

    /**
     * Lengths used to compare a same-sized substring at pos against secure and httponly.
     */
    private static final int SECURE_LENGTH = SECURE.length();
    private static final int HTTP_ONLY_LENGTH = HTTP_ONLY.length();

    /**
     * Works on the raw text by index arithmetic; names and values are not trimmed, so 'a =b' gives
     * the name 'a ' with its space.
     */
    public static Cookie parseCookie(String setCookie) {

        int pos = 0;
        int secondPos;
        final int length = setCookie.length();
        // Leading spaces are skipped one at a time before the name begins.
        while (pos >= 0 && pos < length) {
            // 跳过空格，将pos的位置调整到第一个非空字符
            if (setCookie.charAt(pos) == WHITE_SPACE) {
                pos++;
                continue;
            }
            // 从pos位置为起始位置开始，向后搜索第一个';'所在位置
            secondPos = setCookie.indexOf(SEMICOLON, pos);
            // 从pos位置为起始位置开始，向后搜索第一个'='所在位置
            int equalPos = setCookie.indexOf(EQUAL, pos);

            Cookie cookieObj = new Cookie();

            // Name=value form applies when an '=' exists and no ';' comes before it; 'a;b=c' takes
            // the name-only branch with name a.
            if ((secondPos == -1 || secondPos >= equalPos) && equalPos != -1) { // 即;的位置大于=，则说明从pos位置开始出现cookie的名称=的字段
                cookieObj.name = setCookie.substring(pos, equalPos);
                if (equalPos < length - 1
                        && setCookie.charAt(equalPos + 1) == QUOTATION) {
                    // For a quoted value, pos jumps to the closing quote so a ';' inside the
                    // quotes does not end the value. The quotes stay in the value: 'a="x;y"' gives
                    // '"x;y"'.
                    pos = setCookie.indexOf(QUOTATION, equalPos + 2);
                    if (pos == -1) {
                        break;
                    }
                }

                secondPos = setCookie.indexOf(SEMICOLON, pos); // 应该在从pos至字符串末尾范围
                if (secondPos == -1) {
                    secondPos = length;
                }

                // 限制cookie值的最大长度为4KB
                if (secondPos - equalPos > MAX_COOKIE_LENGTH) {
                    cookieObj.value = setCookie.substring(equalPos + 1, equalPos + 1 + MAX_COOKIE_LENGTH);
                } else if (equalPos + 1 != secondPos && secondPos >= equalPos) {
                    cookieObj.value = setCookie.substring(equalPos + 1, secondPos);
                } else {
                    // Reached when nothing lies between '=' and ';', as in 'a=;'.
                    cookieObj.value = "";
                }
            } else {
                // 只有名称，没有"="
                if (secondPos == -1) {
                    secondPos = length;
                }
                cookieObj.name = setCookie.substring(pos, secondPos);
                cookieObj.value = null; // servers optionally discard the cookie's value
            }

            // pos now sits on the ';' after the value, or at the string end, where the attribute
            // loop starts.
            pos = secondPos;

            // 解析cookie中除去name=value之外的其他属性
            while (pos >= 0 && pos < length) {
                if (setCookie.charAt(pos) == WHITE_SPACE || setCookie.charAt(pos) == SEMICOLON) {
                    pos++;
                    continue;
                }
                // A comma ends this cookie's attributes, and the cookie built so far is returned.
                if (setCookie.charAt(pos) == COMMA) {
                    pos++;
                    break;
                }
                // secure and httponly are matched as case-insensitive prefixes at pos, with an
                // optional '=' skipped after them; httponly is consumed without being stored.
                if (length - pos >= SECURE_LENGTH
                        && setCookie.substring(pos, SECURE_LENGTH + pos).equalsIgnoreCase(SECURE)) {
                    pos += SECURE_LENGTH;
                    cookieObj.secure = true;

                    if (pos == length) {
                        break;
                    }
                    if (setCookie.charAt(pos) == EQUAL) {
                        pos++;
                    }
                    continue;
                }
                if (length - pos >= HTTP_ONLY_LENGTH
                        && setCookie.substring(pos, HTTP_ONLY_LENGTH + pos).equalsIgnoreCase(HTTP_ONLY)) {
                    pos += HTTP_ONLY_LENGTH;
                    if (pos == length) {
                        break;
                    }
                    if (setCookie.charAt(pos) == EQUAL) {
                        pos++;
                    }
                    continue;
                }

                // An attribute with no '=' anywhere after it stops the attribute scan by moving
                // pos to the end.
                secondPos = setCookie.indexOf(EQUAL, pos);
                if (secondPos <= 0) {
                    pos = length;
                    continue;
                }

                String parameterName = setCookie.substring(pos, secondPos)
                        .toLowerCase(Locale.getDefault());
                if (parameterName.equals(EXPIRES)) {
                    // 如果是expires属性（因为有逗号而特殊处理，传统的按；和，就去分离)
                    int startIdx = secondPos;
                    int comma = setCookie.indexOf(COMMA, secondPos);
                    // Expires dates start with a weekday and a comma, as in 'expires=Wed, ...'. A
                    // comma within 10 characters of '=' is stepped over, so the search below does
                    // not end the value there.
                    if (comma != -1 && comma - startIdx <= 10) {
                        pos = comma + 1;
                    }
                }

                // The value ends at the nearer of the next ';' or ',', or at the string end if
                // neither follows.
                int semicolon = setCookie.indexOf(SEMICOLON, pos);
                int comma = setCookie.indexOf(COMMA, pos);

                if (semicolon == -1 && comma == -1) {
                    pos = length;
                } else if (semicolon != -1) {
                    if (comma == -1) {
                        pos = semicolon;
                    } else {
                        pos = Math.min(semicolon, comma);
                    }
                } else {
                    pos = comma;
                }

                String parameterValue = setCookie.substring(secondPos + 1, pos);
                // A quoted value longer than two characters loses its quotes: '"/a"' becomes '/a'.
                if (parameterValue.length() > 2 && parameterValue.charAt(0) == QUOTATION) {
                    int index = parameterValue.indexOf(QUOTATION, 1);
                    if (index > 0) {
                        parameterValue = parameterValue.substring(1, index);
                    }
                }

                if (parameterName.equals(EXPIRES)) {
                    try {
                        // An unparseable date is logged and leaves expires unchanged.
                        cookieObj.expires = AndroidHttpClient.parseDate(parameterValue);
                    } catch (IllegalArgumentException e) {
                        AliLog.LogE("cookie", "illegal format for expires: " + parameterValue);
                    }
                } else if (parameterName.equals(MAX_AGE)) {
                    try {
                        // max-age counts seconds from now: max-age=3600 sets expires to now plus
                        // 3600000 ms. Whichever of expires or max-age comes later in the text
                        // wins.
                        cookieObj.expires = System.currentTimeMillis() + 1000 * Long.parseLong(parameterValue);
                    } catch (NumberFormatException e) {
                        AliLog.LogE("cookie", "illegal format for max-age: " + parameterValue);
                    }
                } else if (parameterName.equals(PATH)) {
                    // An empty path leaves the field as it was.
                    if (parameterValue.length() > 0) {
                        cookieObj.path = parameterValue;
                    }
                } else if (parameterName.equals(DOMAIN)) {
                    int lastPeriod = parameterValue.lastIndexOf(PERIOD);
                    // Empty values, and values whose only period is the first character such as
                    // '.net', clear the domain.
                    if (lastPeriod == 0 || parameterValue.length() == 0) {
                        // Disregard the domain completely, because it is
                        // not possible.
                        cookieObj.domain = null;
                        continue;
                    }
                    // If the part after the last period parses as an int, as with a value ending
                    // in '.1', the domain is not set. Otherwise the value is lowercased and given
                    // a leading period, so 'Foo.Bar' is stored as '.foo.bar' and 'localhost' as
                    // '.localhost'.
                    try {
                        // If no exception, then this must be a numeral
                        // domain, eg, an IP address. In this case, we
                        // leave the domain unassigned such that the
                        // cookie can be visible to the requesting host.
                        Integer.parseInt(parameterValue.substring(lastPeriod + 1));
                    } catch (NumberFormatException ee) {
                        parameterValue = parameterValue
                                .toLowerCase(Locale.getDefault());
                        // 如果该domain不以"."开头，则在前面补上"."
                        if (parameterValue.charAt(0) != PERIOD) {
                            parameterValue = PERIOD + parameterValue;
                            lastPeriod++;
                        }
                        cookieObj.domain =parameterValue;
                    }
                }
            }

            return cookieObj;
        }
        // Reached only when no cookie could start: the string is empty or all spaces, or a quoted
        // value never closes.
        return null;
    }

    /**
     * If the cookie has already expired or has no expires time, set it to expire in 4 hours.
     * cookie已过期或未设置失效时间时，默认设4小时后失效.
     */
    static void adjustExpiresTime(Cookie cookie) {
        long nowTime = System.currentTimeMillis();

        if (nowTime > cookie.expires) {
            // 4 * 60 * 60 * 1000 is 14400000 ms. An expires left at 0, because no Expires or
            // Max-Age was parsed, is always before now, so it also takes this default.
            cookie.expires = nowTime + 4 * 60 * 60 * 1000L;
        }
    }

    /**
     * Strips one leading period, so '.foo.bar' gives 'foo.bar'; the cookie's domain must be
     * non-null here.
     */
    static String getDomain(Cookie cookie) {
        if (cookie.domain.startsWith(".")) {
            return cookie.domain.substring(1);
        } else {
            return cookie.domain;
        }
    }
}
