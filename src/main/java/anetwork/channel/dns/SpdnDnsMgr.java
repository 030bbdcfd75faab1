/*
 * Wraps the HttpDns library. The static initializer sets the HttpDns singleton's context and
 * registers a fixed comma-separated host list, then records in initialized whether both calls
 * returned. getHttpDnsResult asks HttpDns for a host's origin and picks the SSL or plain port by
 * isSsl. It returns the IP, port, host and a SPDY flag, or null when there is no origin or IP or
 * HttpDns throws. containsPresetHost checks names against a separate preset map.
 */
package anetwork.channel.dns;

import anetwork.channel.http.NetworkSdkSetting;

import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsOrigin;

import java.util.HashMap;

import mtopsdk.common.util.TBSdkLog;

public class SpdnDnsMgr {
    /**
     * whether HttpDns was initialized successfully
     */
    static boolean initialized = false;
    
    /**
     * Only the keys are used, by containsPresetHost, and every value put here is null.
     */
    private static HashMap<String, HttpDnsResult> presetHosts = new HashMap<String, HttpDnsResult>();
    
    /**
     * Passed whole to HttpDns.setHosts. It is not built from presetHosts, so the two lists are
     * kept separately.
     */
    private static String presetHostList;
    
    
    static {
        presetHosts.put("gw.cdn-one.example", null);
        presetHosts.put("gw1.cdn-one.example", null);
        presetHosts.put("gw2.cdn-one.example", null);
        presetHosts.put("gw3.cdn-one.example", null);
        presetHosts.put("img.cdn-two.example", null);
        presetHosts.put("img01.cdn-two.example", null);
        presetHosts.put("img02.cdn-two.example", null);
        presetHosts.put("img03.cdn-two.example", null);
        presetHosts.put("img04.cdn-two.example", null);
        presetHosts.put("q.i01.wimg.shop.example", null);
        presetHosts.put("q.i02.wimg.shop.example", null);
        presetHosts.put("q.i03.wimg.shop.example", null);
        presetHosts.put("q.i04.wimg.shop.example", null);
        presetHosts.put("i.cdn-three.example", null);
        presetHosts.put("gtms01.cdn-one.example", null);
        presetHosts.put("wwc.cdn-two.example", null);
        presetHosts.put("a.cdn-four.example", null);
        presetHosts.put("api.m.shop.example", null);
        presetHosts.put("api.wapa.shop.example", null);
        presetHosts.put("api.waptest.shop.example", null);
        presetHosts.put("hws.wapa.shop.example", null);
        presetHosts.put("hws.m.shop.example", null);
         
        presetHostList = "gw.cdn-one.example,gw1.cdn-one.example,gw2.cdn-one.example,gw3.cdn-one.example,gw4.cdn-one.example,img.cdn-two.example,img01.cdn-two.example,img02.cdn-two.example,img03.cdn-two.example,img04.cdn-two.example,q.i01.wimg.shop.example,q.i02.wimg.shop.example,q.i03.wimg.shop.example,q.i04.wimg.shop.example,i.cdn-three.example,gtms01.cdn-one.example,wwc.cdn-two.example,a.cdn-four.example,hws.wapa.shop.example,hws.m.shop.example,api.m.shop.example,api.wapa.shop.example,api.waptest.shop.example";
        // NetworkSdkSetting.context is read when this class is first loaded, so HttpDns receives
        // whatever value it holds at that moment.
        try {
            HttpDns dns = HttpDns.getInstance();
            dns.setContext(NetworkSdkSetting.context);


            TBSdkLog.d("ANet.SpdnDnsMgr","HttpDns.getInstance().setHosts(hosts)");
            dns.setHosts(presetHostList);

            initialized = true;
        } catch (Exception e) {
            initialized = false;
            TBSdkLog.e("ANet.SpdnDnsMgr", "init spdu failed:" + e.getMessage(), e);
        }catch(Error e){
            initialized = false;
            e.printStackTrace();
        }

    }
    
    /**
     * Only spdyAvailable is public; ip, port and host can be read only from this package.
     */
    public static class HttpDnsResult {
        String ip;
        int    port;
        String host;
        public boolean spdyAvailable;
    }
    
    /**
     * Returns the flag set by the static block. getHttpDnsResult uses it only for logging and
     * calls HttpDns either way.
     */
    static boolean isSupportSpdn2(){
        return initialized;
    }

    public static HttpDnsResult getHttpDnsResult( String originalHost, boolean isSsl ) {

        HttpDnsResult result = null;
        if(SpdnDnsMgr.isSupportSpdn2()) {
            TBSdkLog.i("ANet.SpdnDnsMgr", "[getHttpDnsResult] isSupportSpdn()=" + isSupportSpdn2());
        }else{
            TBSdkLog.e("ANet.SpdnDnsMgr", "[getHttpDnsResult] isSupportSpdn()=" + isSupportSpdn2());
        }
        try {
            HttpDnsOrigin origin = HttpDns.getInstance().getOriginByHost(originalHost);
            if (origin == null) {
                TBSdkLog.i("ANet.SpdnDnsMgr", "spdy httpdns return HttpDnsOrigin=null"
                           + " for host:" + originalHost);
            } else {
                String ip = origin.getIp();
                // An empty IP string is treated like null and yields a null result.
                if (ip == null || ip.length() < 1) {
                    TBSdkLog.i(
                            "ANet.SpdnDnsMgr", "spdy httpdns return ip=null for host:"
                                               + originalHost);
                } else {
                    if (TBSdkLog.isPrintLog()) {
                        TBSdkLog.d(
                                "ANet.SpdnDnsMgr", "host=" + originalHost + ", spdyIp=" + ip
                                                   + ", spdyPort=" + origin.getPort() + ", spdySslPort="
                                                   + origin.getSslPort());
                    }

                    HttpDnsResult dnsResult = new HttpDnsResult();
                    dnsResult.ip = ip;
                    // A non-positive port for the chosen scheme returns early with a non-null
                    // result marked unusable. For example, isSsl true with getSslPort() 0 gives
                    // ip, port -1, originalHost, spdyAvailable false.
                    if (isSsl) {
                        if (origin.getSslPort() <= 0) {
                            dnsResult.port = -1;
                            dnsResult.spdyAvailable = false;
                            dnsResult.host = originalHost;
                            return dnsResult;
                        } else {
                            dnsResult.port = origin.getSslPort();
                        }
                    } else {
                        if (origin.getPort() <= 0) {
                            dnsResult.port = -1;
                            dnsResult.spdyAvailable = false;//port 不可用意味着对应的prot 服务不可用
                            dnsResult.host = originalHost;
                            return dnsResult;
                        } else {
                            dnsResult.port = origin.getPort();
                        }
                    }
                    
                    // SPDY availability is queried per IP, and only after a usable port was found.
                    dnsResult.spdyAvailable = HttpDns.getInstance().isSpdyAvailable(ip);
                    dnsResult.host = originalHost;
                    result = dnsResult;
                }
            }
        } catch (Exception e) {
            // Any exception from HttpDns is logged, and the method returns null, the same as when
            // no origin is known.
            TBSdkLog.e("ANet.SpdnDnsMgr", "[getHttpDnsResult] error", e);
        }
        return result;
    }

    /**
     * 是否是本地预先设置的域名
     */
    public static boolean containsPresetHost(String host) {
        // Null is rejected before the lookup, although HashMap itself would accept a null key.
        if (host == null) {
            return false;
        }
        return presetHosts.containsKey(host);
    }
}
