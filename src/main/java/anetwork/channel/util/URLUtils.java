package anetwork.channel.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class URLUtils {

    /**
     * Gateway hosts of the mtop environments (online, prepare, daily).
     */
    private static final Set<String> MTOP_HOSTS = new HashSet<String>(Arrays.asList(
            "api.m.shop.example", "api.wapa.shop.example", "api.waptest.shop.example"));

    /**
     * APIs that only report in the background; they rank below user-facing calls.
     */
    private static final String[] BACKGROUND_APIS = {"mtop.push.msg.report", "mtop.aitaobao.pvlog.sync"};

    public static boolean isMtopHost(String host) {
        return host != null && MTOP_HOSTS.contains(host.toLowerCase());
    }

    public static boolean isBackgroundApi(String path) {
        if (path == null) {
            return false;
        }
        for (String api : BACKGROUND_APIS) {
            if (path.contains("/" + api + "/")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.toLowerCase().startsWith("https:");
    }
}
