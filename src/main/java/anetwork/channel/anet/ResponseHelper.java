/*
 * Static helpers for reading an HTTP response: header checks for gzip encoding, body length and
 * status code, gzip decompression of a body, resolving a redirect Location against the original
 * request URL, and flattening a header list into a map. None of them keep state between calls.
 * Several fall back to a fixed value (false, 0, -1, null or an empty map) when input is missing or
 * cannot be parsed.
 */
package anetwork.channel.anet;

import android.text.TextUtils;

import anetwork.channel.entity.RequestConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.apache.http.Header;

public class ResponseHelper {

    private static final String TAG         = "ANet.ResponseHelper";
    private static final String CONTENT_ENCODING = "content-encoding";
    private static final String HTTP_LENGTH		= "content-length";
    private static final String M_BIN_LENGTH	= "m-bin-length";
    private static final String STATUS_CODE	= ":status";


    public static boolean parseContentEncoding(Map<String, List<String>> headers){
        boolean hasEnc = false;
        if(headers != null){
        List<String> values = headers.get(CONTENT_ENCODING);
        // Only the first value is checked, ignoring case. On a match the header is removed from
        // the caller's own map, a side effect that anyone else holding that map will see.
        if(values != null && "GZIP".equalsIgnoreCase(values.get(0))){
            hasEnc = true;
            headers.remove(CONTENT_ENCODING);
        }
        }
        return hasEnc;
    }

    /**
     * m-bin-length wins over content-length when it parses. For example, content-length 500 with
     * m-bin-length 320 gives 320, content-length alone gives 500, and neither gives 0. A value
     * that fails Integer parsing is logged and treated as absent.
     */
    public static int parseBodyLength(Map<String, List<String>> headers){
        int mHttpLen = 0;
        try{
            String length = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers,HTTP_LENGTH);
            if(StringUtils.isNotBlank(length)){
                mHttpLen = Integer.valueOf(length);
            }
            else{
                TBSdkLog.i(TAG,"[parseBodyLength]there is no Content-Length response header field ");
            }
        }catch(Exception e){
            TBSdkLog.i(TAG,"[parseBodyLength]content-length prase exception");
        }
        // -1 marks m-bin-length as absent, so a header whose value is literally -1 also falls back
        // to content-length.
        int mBinLen = -1;
        try{
            String length = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers,M_BIN_LENGTH);
            if(StringUtils.isNotBlank(length)){
                mBinLen = Integer.valueOf(length);
            }
        }catch(Exception e){
            TBSdkLog.i(TAG,"[parseBodyLength]m-bin-length prase exception");
        }
        int res = mHttpLen;
        if(mBinLen != -1){
            res = mBinLen;
        }
        return res;
    }

    public static int parseStatusCode(Map<String, List<String>> headers){
        if(headers != null){
            try{
                // A missing :status key, an empty list or a non-numeric value throws here and is
                // caught, giving -1.
                return Integer.valueOf(headers.get(STATUS_CODE).get(0));
            }catch(Exception e){
                TBSdkLog.i(TAG,"status code prase exception");
            }
        }
        return -1;
    }

    /**
     * Returns null for null input or for data that is not valid gzip. The three streams are closed
     * in the finally block on both paths.
     */
    public static byte[] unGZip(byte[] compressed){
        byte[] result = null;
        if(compressed != null){
            ByteArrayInputStream bais = null;
            GZIPInputStream unzip = null;
            ByteArrayOutputStream baos = null;
            try {
                bais = new ByteArrayInputStream(compressed);
                unzip = new GZIPInputStream(bais);
                // Reads 1 KB at a time until read returns -1; the output buffer grows as needed.
                byte[] buffer = new byte[1024];
                int len = 0;
                baos = new ByteArrayOutputStream();
                while((len = unzip.read(buffer, 0, buffer.length)) != -1){
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                result = baos.toByteArray();
            } catch (IOException e) {
                TBSdkLog.w(TAG, "unzip error.", e);
            } catch (Exception ex) {
                TBSdkLog.w(TAG, "unzip error.", ex);
            } finally {
                if(baos != null){
                    try{
                        baos.close();
                    }catch(IOException e2){
                        TBSdkLog.w(TAG,"close stream error.", e2);
                    }
                }
                if(unzip != null){
                    try{
                        unzip.close();
                    }catch(IOException e2){
                        TBSdkLog.w(TAG,"close stream error.", e2);
                    }
                }
                if(bais != null){
                    try{
                        bais.close();
                    }catch(IOException e2){
                        TBSdkLog.w(TAG,"close stream error.", e2);
                    }
                }
            }
        }
        return result;
    }

    public static URL tryGetRedirectLocation(RequestConfig conf, int statusCode, Map<String, List<String>> respHeaders){
        URL location = null;
        // A URL comes back only when the request allows redirects and the status is a 3xx other
        // than 304. For example, 302 qualifies, while 304 and 200 give null.
        if(conf != null && conf.isNeedRedirect() && 300  <= statusCode && statusCode < 400 && statusCode != 304){
            List<String> locations = respHeaders.get("Location");
            if(locations != null && locations.size() > 0){
                String loc = locations.get(0);
                // A null first entry ends the lookup with null.
                if(loc == null){
                    return null;
                }
                // Absolute http or https locations are used as given; a malformed one gives null.
                if(loc.startsWith("http://") ||loc.startsWith("https://")){
                    try{
                        location = new URL(loc);
                    }
                    catch(MalformedURLException e){
                        e.printStackTrace();
                        location = null;
                    }
                }
                else if(loc.startsWith("//")){
                    // A location starting with two slashes takes the original URL's protocol, or
                    // http when there is no original URL. For example, after an https request it
                    // gets https: prepended.
                    try{
                        URL orig = conf.getOrigUrl();
                        location = new URL((orig != null ? orig.getProtocol() : "http") + ":" + loc);
                    }
                    catch(MalformedURLException e){
                        e.printStackTrace();
                        location = null;
                    }
                }
                // 相对路径
                else{
                    // Anything else is resolved relative to the original URL. For example, a/b
                    // against a page in /dir/ becomes /dir/a/b on the same host. If resolution
                    // throws, location stays null.
                    try {
                        location = new URL(conf.getOrigUrl(), loc);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return location;
    }

    /**
     * 将Header列表转换为Map，同名Header的值用逗号连接
     */
    public static Map<String, String> headerListToMap(List<Header> headerlist) {
        Map<String, String> map;
        // Null or empty input returns the shared immutable empty map, so callers must not put
        // entries into the result.
        if (headerlist == null || headerlist.isEmpty()) {
            map = Collections.EMPTY_MAP;
        }
        else {
            map = new HashMap<String, String>();
            // Locks the list itself while iterating, which only excludes writers that synchronize
            // on the same list.
            synchronized (headerlist) {
                for (int i = 0; i < headerlist.size(); ++i) {
                    Header header = headerlist.get(i);
                    if (header == null) {
                        continue;
                    }

                    String key = header.getName();
                    String value = header.getValue();
                    // Null headers, and headers with a null name or value, are skipped.
                    if (key == null || value == null) {
                        continue;
                    }
                    String org = map.get(key);
                    // An earlier empty value is replaced, not joined. For example, values "" then
                    // "a" give "a", while "x" then "a" give "x,a". Keys are compared
                    // case-sensitively.
                    if (!TextUtils.isEmpty(org)) {
                        value = org + "," + value; //use comma for multi value in one key
                    }
                    map.put(key, value);
                }
            }
        }

        return map;
    }
}
