package mtopsdk.security;

import android.content.Context;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Signs mtop requests with the app key pairs the signer holds.
 */
public interface ISign {

    void init(Context context, int env);

    void unInit();

    String getAppkey(SignCtx signCtx);

    String encodeParam(String value, SignCtx signCtx);

    String decodeParam(String value, SignCtx signCtx);

    String getMtopSignApi3(HashMap<String, String> map, SignCtx signCtx);

    String getMtopSignApi3(String api, String v, String imei, String imsi, String data, String t, String ecode, SignCtx signCtx);

    String getGameCenterMtopSign(HashMap<String, String> map, SignCtx signCtx);

    String getMtopSignApi4(HashMap<String, String> map, SignCtx signCtx);

    String getTopToken(String appkey, String authCode, SignCtx signCtx);

    String getTopSign(TreeMap<String, String> map, SignCtx signCtx);

    String getSecBodyData(String paramString, SignCtx paramSignCtx);

    /**
     * MD5 signature of the "INPUT" value with the secret of the given app key.
     */
    String getCommonSign(HashMap<String, String> map, String appKey);
}
