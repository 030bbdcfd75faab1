package mtopsdk.mtop.util;

/**
 * Gateway base URLs per environment; a call goes to base + "{api}/{v}/". The sandbox shares the
 * daily gateway and is told apart by its project id header.
 */
public class MtopProxyConstant {
    public static final String BASE_URL_ENV_ONLINE = "http://api.m.shop.example/gw/";
    public static final String BASE_URL_ENV_PREPARE = "http://api.wapa.shop.example/gw/";
    public static final String BASE_URL_ENV_TEST = "http://api.waptest.shop.example/gw/";
    public static final String BASE_URL_ENV_TEST_SANDBOX = "http://api.waptest.shop.example/gw/";
}
