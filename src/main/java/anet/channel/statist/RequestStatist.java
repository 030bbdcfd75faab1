/*
 * Collects one network request's measurements as strings and reports them once through UTAdapter.
 * Callers fill the public fields while the request runs, and markFinished flips state from "0" to
 * "1". commit then packs every field into a map. It sends that map under the page name, with
 * oneWayTime as the event id and state as the first argument.
 */
package anet.channel.statist;

import anet.channel.entity.ConnType;
import anet.channel.util.ALog;
import anet.channel.util.UTAdapter;

import java.util.HashMap;
import java.util.Map;

public class RequestStatist {
    private String url;
    private String ip;
    private int port;
    public boolean isProxy;
    public String proxyType = "";
    private String pageName;
    public String isDNS = "0";
    private String isSSL;
    public String retryTimes;
    public String protocolType;
    public String tcpLinkDate = "0";
    public String sendBeforeTime;
    private boolean committed = false;
    public String sdkVersion;
    public String isDemote = "false";
    public String state = "0";

    public String oneWayTime;
    public String firstDataTime;
    public String sendDataTime;
    public String sendDataSize;
    public String recDataTime;
    public String recDataSize;
    public String serverRT;

    public RequestStatist(String url, String pageName, String ip, int port, boolean isProxy, ConnType connType) {
        // Any failure here is swallowed. A null connType, for example, stops at name() and leaves
        // protocolType, sdkVersion and isSSL null, while the fields set before it keep their
        // values.
        try {
            this.pageName = pageName;
            this.url = url;
            this.ip = ip;
            this.port = port;
            this.isProxy = isProxy;
            this.protocolType = connType.name();
            this.sdkVersion = "1.0.9999";
            this.isSSL = String.valueOf(url.startsWith("https"));
        } catch (Throwable throwable) {

        }

    }

    public void markFinished() {
        state = "1";
    }

    public void commit() {
        // The flag is set before sending, so a second call reports nothing, and neither does a
        // retry after a failed send.
        if(committed) return;
        committed = true;

        String pageName = this.pageName;
        String eventId = oneWayTime;
        String arg1 = state;
        // Fields that were never set go in as null values, which HashMap accepts.
        Map<String, String> arg2Map = new HashMap<String, String>();
        try {
            arg2Map.put("URL", this.url);
            arg2Map.put("ip", this.ip);
            arg2Map.put("port", String.valueOf(this.port));
            arg2Map.put("isSSL", this.isSSL);
            arg2Map.put("isProxy", String.valueOf(this.isProxy));
            arg2Map.put("proxyType", this.proxyType);
            arg2Map.put("isDNS", this.isDNS);
            arg2Map.put("protocolType", this.protocolType);
            arg2Map.put("tcpLinkDate", this.tcpLinkDate);
            arg2Map.put("sdkv", this.sdkVersion);
            arg2Map.put("firstDataTime", firstDataTime);
            arg2Map.put("sendDataTime", sendDataTime);
            arg2Map.put("sendDataSize", sendDataSize);
            arg2Map.put("recDataTime", recDataTime);
            arg2Map.put("recDataSize", recDataSize);
            arg2Map.put("serverRT", serverRT);
            arg2Map.put("sendBeforeTime", sendBeforeTime);
            arg2Map.put("retryTimes", retryTimes);
            arg2Map.put("isDemote", this.isDemote);
            arg2Map.put("oneWayTime", this.oneWayTime);

            ALog.debug("[commit]" + UTAdapter.format(65111, pageName, eventId, arg1, arg2Map.toString()), null);
            UTAdapter.commit("Page_Network", 65111, pageName, eventId, arg1, arg2Map);
        } catch (Exception e) {
            ALog.error("[commit]" + UTAdapter.format(65111, pageName, eventId, arg1, arg2Map.toString()), "exception", e.toString());

        }
    }


}
