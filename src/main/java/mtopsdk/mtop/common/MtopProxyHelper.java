/*
 * Converts a network-layer Response into an MtopResponse for the request held by an MtopProxy.
 * parseNetworkRlt first copies the status, a cloned header map and the body, and runs header
 * command handling. It then branches on the HTTP status: 420, 499 and 599 lock the request key,
 * 410 to 419 go to anti-attack handling, and 304 with a cached result reuses the cached body.
 * Every other status is parsed as JSON, with an optional timestamp correction.
 * parseJsonByteToMtopResponse fills the api, version, ret and data fields in place, and
 * cloneOriginMap gives the response its own copy of the headers.
 */
package mtopsdk.mtop.common;

import anetwork.channel.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.ResponseHandlerUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopProxyHelper {
    private static final String TAG = "mtopsdk.MtopProxyHelper";

    /**
     * cacheRlt is consulted only for a 304 status and may be null. The result is created with the
     * request's api name and version; the error paths return it with only a retCode and retMsg
     * set.
     */
    public static MtopResponse parseNetworkRlt(Response networkRlt, MtopResponse cacheRlt, MtopProxy mtopProxy) {
        MtopResponse finalResponse = new MtopResponse(mtopProxy.getMtopRequest().getApiName(),
                mtopProxy.getMtopRequest().getVersion(), null, null);
        // A negative status code is treated like a missing response, e.g. -1 gives
        // ANDROID_SYS_NETWORK_ERROR with no headers or body copied.
        if (networkRlt == null || networkRlt.getStatusCode() < 0) {
            TBSdkLog.e(TAG, "network response is invalid");
            finalResponse.setRetCode("ANDROID_SYS_NETWORK_ERROR");
            finalResponse.setRetMsg("\u7f51\u7edc\u9519\u8bef");
            return finalResponse;
        }
        int mtopStatus = networkRlt.getStatusCode();
        Map<String, List<String>> ndResHeader = cloneOriginMap(networkRlt.getConnHeadFields());
        finalResponse.setResponseCode(mtopStatus);
        finalResponse.setHeaderFields(ndResHeader);
        finalResponse.setBytedata(networkRlt.getBytedata());
        // Header commands are handled before branching, so they run for every status, including
        // locked and anti-attack responses.
        ResponseHandlerUtil.handleXcommand(ndResHeader);
        if (mtopStatus == 420 || mtopStatus == 499 || mtopStatus == 599) {
            // lock the API for a while
            ApiLockHelper.lock(mtopProxy.getMtopRequest().getKey(), SDKUtils.getCorrectionTime());
            finalResponse.setRetCode("ANDROID_SYS_API_LOCKED_IN_10_SECONDS");
            finalResponse.setRetMsg("API\u88ab\u9501\u5b9a10\u79d2");
        } else if (mtopStatus >= 410 && mtopStatus <= 419) {//anti feed
            // The anti-attack result replaces finalResponse entirely; the code, headers and body
            // set above are not carried over by this line.
            finalResponse = ResponseHandlerUtil.handleAntiAttack(ndResHeader, mtopStatus);
        } else if (mtopStatus == 304 && cacheRlt != null) {
            // not modified: reuse the cached body
            finalResponse.setBytedata(cacheRlt.getBytedata());
            finalResponse = MtopProxyHelper.parseJsonByteToMtopResponse(finalResponse.getBytedata(), finalResponse);
        } else {
            // Also reached by a 304 with no cached result, in which case the network body is
            // parsed as it is.
            finalResponse = MtopProxyHelper.parseJsonByteToMtopResponse(finalResponse.getBytedata(), finalResponse);
            // Timestamp correction runs only for an expired-request result, and only while the
            // proxy property reports no correction yet.
            if (finalResponse.isExpiredRequest() && !mtopProxy.getProperty().isCorrectTimeStamp()) {
                finalResponse = ResponseHandlerUtil.handleCorrectTimeStamp(finalResponse, mtopProxy);
            }
        }
        return finalResponse;
    }

    /**
     * Mutates and returns the given response. The JSON needs string fields api and v and an array
     * ret; a missing one throws inside the try, so fields set before it stay set, e.g. a body
     * without ret still gets api and v.
     */
    public static MtopResponse parseJsonByteToMtopResponse(byte[] p_jsonData, MtopResponse response) {
        if (p_jsonData != null && p_jsonData.length != 0) {
            try {
                // Decodes with the platform default charset.
                String jsonString = new String(p_jsonData);
                TBSdkLog.d(TAG, "response : " + jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                response.setApi(jsonObject.getString("api"));
                response.setV(jsonObject.getString("v"));
                JSONArray retArray = jsonObject.getJSONArray("ret");
                int len = retArray.length();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < len; ++i) {
                    list.add(retArray.getString(i));
                }

                String[] ret = (String[]) list.toArray(new String[list.size()]);

                response.setRet(ret);
                response.parserRet(ret);
                // data is optional and kept only when it is a JSON object; it is stored
                // re-serialized as text bytes.
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    response.setData(dataJsonObject.toString().getBytes());
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "\u89e3\u6790JSONDATA\u9519\u8bef", e);
                response.setRetCode("ANDROID_SYS_JSONDATA_PARSE_ERROR");
                response.setRetMsg("\u89e3\u6790JSONDATA\u9519\u8bef");
            }
        } else {
            TBSdkLog.e(TAG, "jsondata from network layer is blank");
            response.setRetCode("ANDROID_SYS_JSONDATA_BLANK");
            response.setRetMsg("\u8fd4\u56deJSONDATA\u4e3a\u7a7a");
        }
        return response;
    }

    /**
     * Copies the HTTP headers, skipping keys without values.
     */
    public static Map<String, List<String>> cloneOriginMap(Map<String, List<String>> p_http_header) {
        Map<String, List<String>> ret = null;
        // A null map gives null; otherwise each kept list is a new ArrayList, e.g. {a=[1], b=[]}
        // becomes {a=[1]}.
        if (p_http_header == null) {
            ret = null;
        } else {
            ret = new HashMap<String, List<String>>();
            Iterator<Map.Entry<String, List<String>>> iterator = p_http_header.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = (Map.Entry) iterator.next();
                List<String> list = (List) entry.getValue();
                if (list != null && !list.isEmpty()) {
                    List<String> list2 = new ArrayList<String>();
                    Iterator<?> iterator2 = list.iterator();

                    while (iterator2.hasNext()) {
                        String value = (String) iterator2.next();
                        list2.add(value);
                    }
                    ret.put(entry.getKey(), list2);
                }
            }
        }
        return ret;
    }
}
