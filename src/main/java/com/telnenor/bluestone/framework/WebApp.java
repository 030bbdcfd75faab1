/*
 * Supplies the web page addresses the app opens, through static methods that delegate to one of
 * three WebAppImpl page sets chosen once when the class loads. The release set points directly at
 * the production host. The prepare and online sets load pages from a web-app host and pass the
 * target host as a query parameter. WebViewFragment falls back to getIndexPage when no URL is
 * given.
 */
package com.telnenor.bluestone.framework;

public class WebApp {

    /**
     * Each implementation returns complete page URLs. They differ only in host and, for two of the
     * sets, in an added host query parameter.
     */
    interface WebAppImpl {
        String getIndexPage();

        String getDiscountPage();

        String getCheapestPage();

        String getRecommendPage();

        String getHongbaoPage();
    }

    static class ReleaseWebAppImpl implements WebAppImpl {

        @Override
        public String getIndexPage() {
            return "http://ai.m.taobao.com/";
        }

        @Override
        public String getDiscountPage() {
            return "http://ai.m.taobao.com/sale/discount.html";
        }

        @Override
        public String getCheapestPage() {
            return "http://ai.m.taobao.com/sale/cheapest.html";
        }

        @Override
        public String getRecommendPage() {
            return "http://ai.m.taobao.com/sale/recommend.html";
        }

        @Override
        public String getHongbaoPage() {
            return "http://ai.m.taobao.com/hongbao/list.html";
        }
    }

    static class PrepareWebAppImpl implements WebAppImpl {

        @Override
        public String getIndexPage() {
            return "http://wapp.wapa.taobao.com/index.html?host=ai.m.taobao.com";
        }

        @Override
        public String getDiscountPage() {
            return "http://wapp.wapa.taobao.com/sale/discount.html?host=ai.m.taobao.com";
        }

        @Override
        public String getCheapestPage() {
            return "http://wapp.wapa.taobao.com/sale/cheapest.html?host=ai.m.taobao.com";
        }

        @Override
        public String getRecommendPage() {
            return "http://wapp.wapa.taobao.com/sale/recommend.html?host=ai.m.taobao.com";
        }

        @Override
        public String getHongbaoPage() {
            return "http://wapp.wapa.taobao.com/hongbao/list.html?host=ai.m.taobao.com";
        }
    }

    static class OnlineWebAppImpl implements WebAppImpl {

        @Override
        public String getIndexPage() {
            return "http://wapp.m.taobao.com/index.html?host=ai.m.taobao.com";
        }

        @Override
        public String getDiscountPage() {
            return "http://wapp.m.taobao.com/sale/discount.html?host=ai.m.taobao.com";
        }

        @Override
        public String getCheapestPage() {
            return "http://wapp.m.taobao.com/sale/cheapest.html?host=ai.m.taobao.com";
        }

        @Override
        public String getRecommendPage() {
            return "http://wapp.m.taobao.com/sale/recommend.html?host=ai.m.taobao.com";
        }

        @Override
        public String getHongbaoPage() {
            return "http://wapp.m.taobao.com/hongbao/list.html?host=ai.m.taobao.com";
        }
    }

    /**
     * Set only by the static initializer; every static getter delegates to it.
     */
    static WebAppImpl impl;

    // Select the page set by build type
    static {
        // The switch is on the fixed string "release", which selects ReleaseWebAppImpl. "debug",
        // "prepare" and any unknown value would pick the prepare set, and "online" the online set.
        switch ("release") {
            case "debug":
            case "prepare":
                impl = new PrepareWebAppImpl();
                break;
            case "online":
                impl = new OnlineWebAppImpl();
                break;
            case "release":
                impl = new ReleaseWebAppImpl();
                break;
            default:
                impl = new PrepareWebAppImpl();
                break;
        }
    }

    /**
     * 返回首页面
     *
     * @return 首页面地址
     */
    public static String getIndexPage() {
        return impl.getIndexPage();
    }


    /**
     * 发现新单品的地址
     */
    public static String getRecommendPage(){
        return impl.getRecommendPage();
    }

    /**
     * 红包页面地址
     */
    public static String getHongbaoPage() {
        return impl.getHongbaoPage();
    }
}
