/*
 * Stand-in for the HTTP DNS (dispatch) server that the network library asks which addresses and
 * protocols serve a host (anet.channel.strategy.httpdns: POST
 * http://dispatch.online.example/amdc/mobileDispatch?domain=host1%20host2&...). The gateway serves
 * it on the same port. Every host asked for resolves to a loopback address of its own
 * (127.1.0.1, 127.1.0.2, ... in the order first asked), offering spdy and http on port 80; a
 * request addressed to that address comes back to the gateway (through the proxy setting) and is
 * served as that host (Gateway.Call.host). The request sign is not checked.
 * Reply: {"dns":[{"host":..,"ttl":3600,"aisles":[{"ip":..,"port":80,"protocol":"spdy"},
 * {"ip":..,"port":80,"protocol":"http"}]}]} with headers x-am-code 1000 and x-am-sign, the
 * lower-case hex HMAC-SHA1 of the body keyed with the security guard stand-in's secret
 * (security.appsecret), which is how the client checks the answer.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Dispatch {
    static final String PATH = "/amdc/mobileDispatch";
    private static final Map<String, String> ipByHost = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> hostByIp = new ConcurrentHashMap<String, String>();

    private Dispatch() {
    }

    /** Answers a dispatch request; false when the request is not one. */
    static boolean serve(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getRawPath())) {
            return false;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        Gateway.parseForm(exchange.getRequestURI().getRawQuery(), params);
        Gateway.readAll(exchange.getRequestBody());
        JSONArray dns = new JSONArray();
        String domain = params.get("domain");
        for (String host : domain == null ? new String[0] : domain.trim().split(" +")) {
            if (host.isEmpty()) {
                continue;
            }
            JSONObject entry = new JSONObject(true);
            entry.put("host", host);
            entry.put("ttl", 3600);
            JSONArray aisles = new JSONArray();
            for (String protocol : new String[]{"spdy", "http"}) {
                JSONObject aisle = new JSONObject(true);
                aisle.put("ip", ipOf(host));
                aisle.put("port", 80);
                aisle.put("protocol", protocol);
                aisles.add(aisle);
            }
            entry.put("aisles", aisles);
            dns.add(entry);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("dns", dns);
        String body = answer.toJSONString();
        exchange.getResponseHeaders().add("x-am-code", "1000");
        exchange.getResponseHeaders().add("x-am-sign",
                Gateway.hmacSha1Hex(System.getProperty("security.appsecret", "YOUR_APPSECRET"), body));
        Gateway.send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static synchronized String ipOf(String host) {
        String ip = ipByHost.get(host.toLowerCase());
        if (ip == null) {
            int n = ipByHost.size();
            ip = "127.1." + (n / 250) + "." + (n % 250 + 1);
            ipByHost.put(host.toLowerCase(), ip);
            hostByIp.put(ip, host.toLowerCase());
        }
        return ip;
    }

    /** The host an address was given out for, or the address itself. */
    static String hostOf(String address) {
        String host = address == null ? null : hostByIp.get(address);
        return host != null ? host : address;
    }
}
