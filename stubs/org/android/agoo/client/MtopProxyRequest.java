/*
 * Stand-in for the Agoo push SDK's MtopProxyRequest: an mtop API name, version and parameters,
 * sent by com.taobao.agoo.TaobaoRegister.sendSynMtop.
 */
package org.android.agoo.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class MtopProxyRequest {
    private String api;
    private String v;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setApi(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }

    public void putParams(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
