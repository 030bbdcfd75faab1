/*
 * Tests whether a URL is one of the login pages the pattern describes. The URL must be http or
 * https, on host login.m or login.wapa under either listed domain, with path login.htm, an
 * optional login/ prefix and anything after. The whole string must match: /login/login.htm?x=1 on
 * such a host matches, while /member/login.htm does not.
 */
package com.telnenor.bluestone.login;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TaoBaoUrlFilter {

    private static final String[] DETAIL_URLS = new String[]{
            "detail.m.tmall.com/item.htm",
            "h5.m.taobao.com/awp/core/detail.htm"
    };

    private static final Pattern loginUrlPattern =
            Pattern.compile("^(http|https)://login\\.(m|wapa)\\.(taobao|tmall)\\.com/(login/){0,1}login\\.htm.*");

    public static boolean isHitOnLogin(String url) {
        // A null or empty URL returns false before the pattern runs.
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return loginUrlPattern.matcher(url).matches();
    }
}
