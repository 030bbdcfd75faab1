/*
 * Builds request signatures from a DataContext's app key and Base64-stored secret, which each
 * method that reads the context decodes before use. The mtop variants check their required
 * parameters, MD5 the app key and the data separately, join those digests with the secret and
 * other fields by "&", and MD5 the joined text. The api4 variant delegates to HmacSha1Utils
 * instead. The TOP helpers hash with the JDK MessageDigest and format the bytes through byte2hex,
 * with signgbk adding GBK encoding and lowercase output. Errors inside the hashing steps are
 * logged and give a null result.
 */
package mtopsdk.security.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * API签名服务实现类
 * 
 *
 */
public class SecretUtilImpl implements ISecretUtil{

    private static final String TAG = "mtopsdk.SecretUtilImpl";
    
    /**
     * Separator between the fields of the mtop sign sources.
     */
    private static final String SPLIT_STR  = "&";

    @Override
    public String getMtopSign(HashMap<String, String> map, DataContext context) {
        if (map == null || context == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        String appKey = context.getAppKey();
        String appSecret = context.getAppSecret();
        // Missing credentials stop signing before any hashing.
        if (StringUtils.isBlank(appKey) || StringUtils.isBlank(appSecret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        String api = map.get("api");
        String v   = map.get("v");
        String imei= map.get("imei");
        String imsi= map.get("imsi");
        String data= map.get("data");
        String t   = map.get("t");
        String ecode  = map.get("ecode");
        // ecode is optional; the other six must be non-blank.
        if (StringUtils.isBlank(api) || StringUtils.isBlank(v)
                || StringUtils.isBlank(imei) || StringUtils.isBlank(imsi)
                || StringUtils.isBlank(data) || StringUtils.isBlank(t)){
            TBSdkLog.e(TAG, "protocol param is blank");
            return null;
        }
        try {
            InputStream appKeyIs = new ByteArrayInputStream(appKey.getBytes("UTF-8"));
            // The app key and the data enter the source only as their MD5 hex digests, x and z.
            String x = DigestUtils.md5ToHex(appKeyIs);
            InputStream dataIs = new ByteArrayInputStream(data.getBytes("UTF-8"));
            String z = DigestUtils.md5ToHex(dataIs);
            StringBuffer signSrcBuffer = new StringBuffer();
            // With ecode "e", decoded secret "s", api "a", v "1.0", imei "i", imsi "m" and t "9",
            // the source is e&s&x&a&1.0&i&m&z&9; without ecode it starts at s.
            if (StringUtils.isNotBlank(ecode)){
                //拼装Ecode和&字符
                signSrcBuffer.append(ecode).append(SPLIT_STR);
            }
            signSrcBuffer.append(new String(Base64.decode(appSecret.getBytes(), Base64.DEFAULT))).append(SPLIT_STR)
                         .append(x).append(SPLIT_STR)
                         .append(api).append(SPLIT_STR)
                         .append(v).append(SPLIT_STR)
                         .append(imei).append(SPLIT_STR)
                         .append(imsi).append(SPLIT_STR)
                         .append(z).append(SPLIT_STR)
                         .append(t);
            InputStream signSrcIs = new ByteArrayInputStream(signSrcBuffer.toString().getBytes("UTF-8"));
            return DigestUtils.md5ToHex(signSrcIs);
        } catch (Exception e){
            TBSdkLog.e(TAG, "execute getMtopSign() error --" + e.toString());
        }
        return null;
    }

    @Override
    public String getGameCenterMtopSign(HashMap<String, String> map, DataContext context) {
        if (map == null || context == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        String appKey = context.getAppKey();
        String appSecret = context.getAppSecret();
        if (StringUtils.isBlank(appKey) || StringUtils.isBlank(appSecret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        String api = map.get("api");
        String v   = map.get("v");
        String data= map.get("data");
        String t   = map.get("t");
        String accesstoken = map.get("accesstoken");
        // Needs an access token but no imei, imsi or ecode.
        if (StringUtils.isBlank(api) || StringUtils.isBlank(v)
                || StringUtils.isBlank(data) || StringUtils.isBlank(t)
                || StringUtils.isBlank(accesstoken)){
            TBSdkLog.e(TAG, "protocol param is blank");
            return null;
        }

        try {
            InputStream appKeyIs = new ByteArrayInputStream(appKey.getBytes("UTF-8"));
            String x = DigestUtils.md5ToHex(appKeyIs);
            InputStream dataIs = new ByteArrayInputStream(data.getBytes("UTF-8"));
            String z = DigestUtils.md5ToHex(dataIs);
            StringBuffer signSrcBuffer = new StringBuffer();
            // The order differs from getMtopSign: s&x&api&accesstoken&v&z&t, with the token placed
            // between api and v.
            signSrcBuffer.append(new String(Base64.decode(appSecret.getBytes(), Base64.DEFAULT)))
                    .append(SPLIT_STR)
                         .append(x).append(SPLIT_STR)
                         .append(api).append(SPLIT_STR)
                         .append(accesstoken).append(SPLIT_STR)
                         .append(v).append(SPLIT_STR)
                         .append(z).append(SPLIT_STR)
                         .append(t);
            InputStream signSrcIs = new ByteArrayInputStream(signSrcBuffer.toString().getBytes("UTF-8"));
            return DigestUtils.md5ToHex(signSrcIs);
        } catch (Exception e){
            TBSdkLog.e(TAG, "execute getGameCenterMtopSign error --" + e.toString());
        }
        return null;
    }

    @Override
    public String getMtopSignApi4(HashMap<String, String> map, DataContext context){
        if (map == null || context == null){
            TBSdkLog.e(TAG, "ctx or map is null");
            return null;
        }
        String appKey = context.getAppKey();
        String appSecret = context.getAppSecret();
        if (StringUtils.isBlank(appKey) || StringUtils.isBlank(appSecret)){
            TBSdkLog.e(TAG, "appKey or appSecret is blank");
            return null;
        }
        // No blank check on these; absent keys reach HmacSha1Utils as null.
        String ecode  = map.get("ecode");
        String api = map.get("api");
        String v   = map.get("v");
        String data= map.get("data");
        String t   = map.get("t");
        String sid   = map.get("sid");
        String ttid   = map.get("ttid");
        String deviceId = map.get("deviceId");
        String lat = map.get("lat");
        String lng = map.get("lng");
        try {
            // The secret is decoded here, so HmacSha1Utils receives the raw secret as its last
            // argument.
            return HmacSha1Utils.getSign(ecode, appKey, data, t, api, v, sid, ttid, deviceId, lat, lng, new String(Base64.decode(appSecret.getBytes(), Base64.DEFAULT)));
        } catch (Exception e){
            TBSdkLog.e(TAG, "execute getMtopSignApi4 error --" + e.toString());
        }
        return null;
    }

    @Override
    public String getLoginTopToken(String appkey, String authCode, DataContext context) {
        if (StringUtils.isBlank(appkey) || StringUtils.isBlank(authCode) || context == null){
            return null;
        }
        String contextAppKey = context.getAppKey();
        String appSecret = context.getAppSecret();
        String sessionKey = null;
        try {
            // The context's key, the GBK MD5 of the decoded secret, the caller's appkey and the
            // auth code are concatenated and hashed again with signgbk; any exception leaves
            // sessionKey null.
            String appkeySecret = contextAppKey + signgbk(new String(Base64.decode(appSecret.getBytes(), Base64.DEFAULT))) + appkey + authCode;

            sessionKey = signgbk(appkeySecret);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "execute getLoginTopToken error --" + e.toString());
        }
        return sessionKey;
    }

    @Override
    public String getTopSign(TreeMap<String, String> apiMap, DataContext dataContext) {
        if(apiMap == null ){
            return  null;
        }
        // The secret comes from the map entry appSecret, not from dataContext, which this method
        // never reads.
        String appSecret =  apiMap.get("appSecret");
        if(appSecret == null){
            return null;
        }
        // Both credential entries are removed from the caller's map, so a second call with the
        // same map finds no appSecret and returns null.
        apiMap.remove("appSecret");
        apiMap.remove("appKey");
        // TreeMap iterates keys in sorted order, which fixes the source order regardless of
        // insertion order.
        Iterator<String> it = apiMap.keySet().iterator();

        // The secret wraps the key-value pairs: {b=2, a=1, appSecret=S} gives Sa1b2S; a null value
        // appends the text null.
        StringBuffer signSrcBuffer = new StringBuffer(appSecret);
        while(it.hasNext()){
            String key = it.next();
            signSrcBuffer.append(key);
            signSrcBuffer.append(apiMap.get(key));
        }
        signSrcBuffer.append(appSecret);
        String result = null;
        try {

            // Uppercase hex of the MD5; on exception the trace is printed and null is returned.
            result =byte2hex(MessageDigest.getInstance("MD5").digest(signSrcBuffer.toString().getBytes("utf-8")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
    private String byte2hex(byte[] b) {
        StringBuffer sbDes = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, e.g. -1 becomes ff and 10
            // becomes a, padded to 0a, so each byte yields two chars and an MD5 gives 32.
            tmp = (Integer.toHexString(b[i] & 0xFF));
            if (tmp.length() == 1) {
                sbDes.append("0").append(tmp);
            } else {
                sbDes.append(tmp);
            }
        }
        return sbDes.toString().toUpperCase();
    }

    private String signgbk(String sourceKey) {
        if (sourceKey == null) {
            return null;
        }
        String sessionKey = null;
        try {
            // GBK bytes, so non-ASCII text hashes differently than under the UTF-8 used by the
            // other methods.
            byte[] skb = sourceKey.getBytes("gbk");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] secbuf = md.digest(skb);
            // Lowercased, unlike getTopSign's uppercase result from the same byte2hex.
            sessionKey = byte2hex(secbuf).toLowerCase();
        } catch (Exception e) {
            TBSdkLog.e(TAG, "execute signgbk() error");
        }
        return sessionKey;
    }
}
