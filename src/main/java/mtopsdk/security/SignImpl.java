/*
 * Signs mtop and TOP requests by pairing an app key and a Base64-stored secret with a
 * SecretUtilImpl that does the hashing. Credentials set through setAppKeyPair or setAppSecret are
 * copied into a DataContext at index 0 only when init runs, so they must be set first. Later
 * changes to the fields leave that stored context untouched. Each signing method looks up the
 * DataContext by the SignCtx index and hands it, with the request parameters, to the matching
 * SecretUtilImpl method. getCommonSign instead searches every stored context for a matching app
 * key and hashes locally.
 */
package mtopsdk.security;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.TreeMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.security.util.DataContext;
import mtopsdk.security.util.DigestUtils;
import mtopsdk.security.util.ISecretUtil;
import mtopsdk.security.util.SecretUtilImpl;
import mtopsdk.xstate.XState;

/**
 * SDK SDK签名实现类
 *
 */
public class SignImpl implements ISign {

    private static final String TAG = "mtopsdk.SignImp";

    private String appKey               = "YOUR_APP_KEY";
    /**
     * Held Base64-encoded; SecretUtilImpl decodes it back before it goes into any sign source.
     */
    private String appSecret            = "YOUR_APP_SECRET";

    /**
     * 存放不同的appKey信息
     */
    private HashMap<Integer, DataContext> appKeyMap = new HashMap<Integer, DataContext>();

    /**
     * Created by init; every signing method dereferences it, so init must run before any of them.
     */
    private ISecretUtil secretUtil;

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#init(android.content.Context, int)
     */
    @Override
    public void init(Context context, int env) {
        secretUtil = new SecretUtilImpl();
        // The current strings are captured here, so a later setAppKeyPair does not change this
        // entry unless init runs again and overwrites index 0.
        DataContext dataContext = new DataContext(0, appKey, appSecret);
        appKeyMap.put(dataContext.getIndex(), dataContext);
        TBSdkLog.i(TAG,"put " + dataContext.toString() + " in appKeyMap");
        XState.setValue("appKey",this.appKey);
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#unInit()
     */
    @Override
    public void unInit() {
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getAppkey(mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getAppkey(SignCtx signCtx) {
        // An explicit appkey on the context wins over the stored one; with neither, or with a null
        // context, the result is null.
        if (signCtx != null){
            if (signCtx.appkey != null){
                return signCtx.appkey;
            } else if(this.appKeyMap.get(signCtx.index) != null) {
                return this.appKeyMap.get(signCtx.index).getAppKey();
            }
        }
        return null;
    }

    @Deprecated
    public void setAppKey(String key) {
    }

    @Deprecated
    public void setAppSecret(String secret) {
        if (secret != null) {
            // The platform default charset is used before Base64, as in setAppKeyPair.
            this.appSecret = new String(Base64.encode(secret.getBytes(), Base64.DEFAULT));
        }
    }

    public void setAppKeyPair(String appkey, String secret) {
        // Blank input is rejected and leaves both previous values in place, so the pair is never
        // half updated.
        if (StringUtils.isBlank(appkey) || StringUtils.isBlank(secret)){
            TBSdkLog.e(TAG,"appkey or appSecret is blank");
            return;
        }
        this.appKey = appkey;
        this.appSecret = new String(Base64.encode(secret.getBytes(), Base64.DEFAULT));
    }

    /**
     * Returns the live map, so a caller's edits change which contexts the sign methods see.
     */
    public HashMap<Integer, DataContext> getAppKeyMap() {
        return appKeyMap;
    }

    /**
     * Replaces the whole map, dropping the index 0 entry added by init unless the new map has one.
     */
    public void setAppKeyMap(HashMap<Integer, DataContext> appKeyMap) {
        this.appKeyMap = appKeyMap;
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#encodeParam(java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String encodeParam(String value, SignCtx signCtx) {
        // Pass-through: values are neither encoded nor decoded here.
        return value;
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#decodeParam(java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String decodeParam(String value, SignCtx signCtx) {
        return value;
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getMtopSignApi3(java.util.HashMap, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getMtopSignApi3(HashMap<String, String> map, SignCtx signCtx) {
        if(map != null && signCtx != null){
            // An index with no entry yields a null context, which SecretUtilImpl rejects by
            // logging and returning null.
            DataContext ctx = appKeyMap.get(signCtx.index);
            return secretUtil.getMtopSign(map, ctx);
        }
        TBSdkLog.e(TAG,"Params involved in sign is invalid");
        return null;
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getMtopSignApi3(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getMtopSignApi3(String api, String v, String imei, String imsi, String data, String t, String ecode, SignCtx signCtx) {
        // ecode is the only optional field; when it is null it is left out of the map, and
        // SecretUtilImpl then omits its prefix.
        if (signCtx != null && api != null && v != null && imei != null && imsi != null && data != null && t != null){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api",api);
            map.put("v",v);
            map.put("imei",imei);
            map.put("imsi",imsi);
            map.put("data",data);
            if (ecode != null){
                map.put("ecode",ecode);
            }
            map.put("t",t);
            DataContext ctx = appKeyMap.get(signCtx.index);
            return secretUtil.getMtopSign(map,ctx);
        } else {
            TBSdkLog.e(TAG,"Params involved in sign is invalid");
        }
        return null;
    }

    @Override
    public String getGameCenterMtopSign(HashMap<String, String> map, SignCtx signCtx) {
        if(map != null && signCtx != null){
            DataContext ctx = appKeyMap.get(signCtx.index);
            return secretUtil.getGameCenterMtopSign(map, ctx);
        }
        TBSdkLog.e(TAG,"Params involved in sign is invalid");
        return null;
    }

    @Override
    public String getMtopSignApi4(HashMap<String, String> map, SignCtx signCtx) {
        if(map != null && signCtx != null){
            DataContext ctx = appKeyMap.get(signCtx.index);
            return secretUtil.getMtopSignApi4(map, ctx);
        }
        TBSdkLog.e(TAG,"Params involved in sign is invalid");
        return null;
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getTopToken(java.lang.String, java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getTopToken(String appkey, String authCode, SignCtx signCtx){
        if (StringUtils.isBlank(appkey) || StringUtils.isBlank(authCode) || signCtx == null){
            return null;
        }
        DataContext ctx = appKeyMap.get(signCtx.index);
        return secretUtil.getLoginTopToken(appkey, authCode, ctx);
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getTopSign(java.util.TreeMap, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getTopSign(TreeMap<String, String> map, SignCtx signCtx) {
        if(signCtx == null || map == null){
            return null;
        }
        // SecretUtilImpl.getTopSign never reads this context and takes the secret from the map
        // itself.
        DataContext ctx = appKeyMap.get(signCtx.index);
        return secretUtil.getTopSign(map,ctx);
    }

    /*
     * (non-Javadoc)
     * @see mtopsdk.security.ISign#getSecBodyData(java.lang.String, mtopsdk.security.ISign.SignCtx)
     */
    @Override
    public String getSecBodyData(String paramString, SignCtx paramSignCtx) {
        // Always null; no body data is produced.
        return null;
    }

    @Override
    public String getCommonSign(HashMap<String, String> map, String appKey) {
        // Signs with the first context whose app key equals the argument; HashMap iteration order
        // is unspecified, so if the same key sits at two indexes, either may be picked.
        for (DataContext ctx : appKeyMap.values()) {
            if (map != null && map.get("INPUT") != null && ctx.getAppKey().equals(appKey)) {
                try {
                    // The source is the INPUT value followed directly by the decoded secret, e.g.
                    // INPUT "abc" with secret "s" hashes "abcs"; an exception is logged and the
                    // scan moves on to the next context.
                    String src = map.get("INPUT") + new String(Base64.decode(ctx.getAppSecret().getBytes(), Base64.DEFAULT));
                    return DigestUtils.md5ToHex(new java.io.ByteArrayInputStream(src.getBytes("UTF-8")));
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "execute getCommonSign error --" + e.toString());
                }
            }
        }
        // Null when the map lacks INPUT or no context matches.
        return null;
    }

}
