/*
 * syncApiCall runs one call in a fixed order: validate the request, check the locks, sign, build
 * the URL and headers, send on the network the spdy switch selects, then parse the reply and apply
 * its dispatch headers. Failures before sending come back as an MtopResponse with an ANDROID_SYS_*
 * code rather than as an exception. asyncApiCall runs the same method on the SDK pool and hands
 * its result to the callback. Global values come from SDKConfig, and the gateway base URL from the
 * static envMode.
 */
package mtopsdk.mtop;

import anetwork.channel.Network;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiLockHelper;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopProxyHelper;
import mtopsdk.mtop.dispatch.DispatchConfigManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.protocol.JsonTypeParamReader;
import mtopsdk.mtop.protocol.ParamReader;
import mtopsdk.mtop.util.MtopProxyConstant;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.security.ISign;
import mtopsdk.security.SignCtx;

/**
 * Sends one API call to the gateway of the current environment over anetwork (the degradable
 * spdy/HTTP network while the spdy switch is open, else plain HTTP) and turns the reply into an
 * MtopResponse.
 *
 * The request is "GET {base}{api}/{v}/?data={JSON}&type=originaljson" with the headers m-pv
 * (4.0), m-appkey, m-t (corrected time, seconds), m-ttid, m-devid (when a device id is known),
 * m-sid and m-uid (calls that need the session, when logged in) and m-sign, the API 4.0
 * signature over ecode (with m-sid only), data, t, api, v, sid, ttid and deviceId.
 */
public class MtopProxy extends MtopProxyBase {
    private static final String TAG = "mtopsdk.MtopProxy";

    /**
     * Both timeouts are in milliseconds: 10 s to connect, 15 s to read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, DefaultMtopCallback callback) {
        super(mtopRequest, property, callback);
    }

    /**
     * Sends the call on a worker thread and hands the response to the listener.
     */
    public void asyncApiCall() {
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                // The whole call, network included, runs on the pool thread and the listener is
                // invoked there; without a callback the response is dropped.
                MtopResponse response = syncApiCall();
                if (callback != null) {
                    callback.onFinished(new MtopFinishEvent(response), null);
                }
            }
        });
    }

    /**
     * Sends the call on the calling thread. Never null: local failures carry an ANDROID_SYS_*
     * ret code.
     */
    public MtopResponse syncApiCall() {
        // Read again after the reply to compute totalTime; the early returns leave totalTime
        // unset.
        stat.startTime = System.currentTimeMillis();
        String api = mtopRequest.getApiName();
        String v = mtopRequest.getVersion();
        if (!mtopRequest.isLegalRequest()) {
            return new MtopResponse(api, v, "ANDROID_SYS_ILLEGAL_REQUEST", "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef");
        }
        // Corrected time in seconds, taken once so the lock checks, the signed t and the m-t
        // header share one value.
        long t = SDKUtils.getCorrectionTime();
        // Either the API's own key or the global anti-attack key blocks the call; isLocked also
        // clears a lock whose time has passed.
        if (ApiLockHelper.isLocked(mtopRequest.getKey(), t) || ApiLockHelper.isLocked(ApiLockHelper.ANTI_ATTACK_KEY, t)) {
            return new MtopResponse(api, v, "ANDROID_SYS_API_LOCKED_IN_10_SECONDS", "API\u88ab\u9501\u5b9a10\u79d2");
        }

        SDKConfig config = SDKConfig.getInstance();
        // The call's own ttid wins over the global one unless it is blank.
        String ttid = StringUtils.isNotBlank(property.ttid) ? property.ttid : config.getGlobalTtid();
        String deviceId = config.getGlobalDeviceId();
        // Session data goes out only when the call asks for session or ecode and a session id
        // exists; otherwise sid and ecode are signed as null and no m-sid or m-uid header is sent.
        boolean withSession = (mtopRequest.isNeedSession() || mtopRequest.isNeedEcode())
                && StringUtils.isNotBlank(config.getGlobalSid());
        String sid = withSession ? config.getGlobalSid() : null;
        String ecode = withSession ? config.getGlobalEcode() : null;

        ISign sign = config.getGlobalSign();
        SignCtx signCtx = new SignCtx(config.getGlobalAppKeyIndex(), null);
        String appKey = sign == null ? null : sign.getAppkey(signCtx);
        // Recorded on the property before the sign check, so it is set even when signing then
        // fails.
        property.mtopSignAppkey = appKey;
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("api", api);
        signParams.put("v", v);
        signParams.put("data", mtopRequest.getData());
        signParams.put("t", String.valueOf(t));
        signParams.put("ttid", ttid);
        signParams.put("deviceId", deviceId);
        signParams.put("sid", sid);
        signParams.put("ecode", ecode);
        // The signed t and data match what is sent: t is the m-t header and data the data query
        // parameter.
        String signValue = sign == null ? null : sign.getMtopSignApi4(signParams, signCtx);
        // Without an ISign both values are null, so the call ends here with the sign error instead
        // of going out unsigned.
        if (StringUtils.isBlank(appKey) || StringUtils.isBlank(signValue)) {
            TBSdkLog.e(TAG, stat.getSeqNo(), "[syncApiCall] sign failed, appKey=" + appKey);
            return new MtopResponse(api, v, "ANDROID_SYS_GENERATE_MTOP_SIGN_ERROR", "\u751f\u6210\u7b7e\u540d\u5931\u8d25");
        }

        RequestImpl request;
        try {
            // Data is URL-encoded as UTF-8, e.g. {"a":1} becomes %7B%22a%22%3A1%7D; any exception
            // while building the URL ends in ANDROID_SYS_ILLEGAL_REQUEST.
            StringBuilder url = new StringBuilder(getBaseUrl()).append(api).append('/').append(v).append("/?data=")
                    .append(URLEncoder.encode(mtopRequest.getData(), "UTF-8"));
            ParamReader typeReader = new JsonTypeParamReader("originaljson");
            url.append('&').append(typeReader.getKey()).append('=').append(typeReader.getValue());
            request = new RequestImpl(url.toString());
        } catch (Exception e) {
            TBSdkLog.e(TAG, stat.getSeqNo(), "[syncApiCall] bad request url", e);
            return new MtopResponse(api, v, "ANDROID_SYS_ILLEGAL_REQUEST", "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef");
        }
        request.setMethod("GET");
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(READ_TIMEOUT);
        request.addHeader("m-pv", "4.0");
        request.addHeader("m-appkey", appKey);
        request.addHeader("m-t", String.valueOf(t));
        request.addHeader("m-sign", signValue);
        if (StringUtils.isNotBlank(ttid)) {
            request.addHeader("m-ttid", ttid);
        }
        if (StringUtils.isNotBlank(deviceId)) {
            request.addHeader("m-devid", deviceId);
        }
        // m-uid is sent only together with m-sid, and only when a user id is known.
        if (sid != null) {
            request.addHeader("m-sid", sid);
            if (StringUtils.isNotBlank(config.getGlobalUserId())) {
                request.addHeader("m-uid", config.getGlobalUserId());
            }
        }
        // Each SDK property becomes a header with a leading "mtopsdk." removed: mtopsdk.x-app
        // becomes x-app, other keys pass unchanged.
        for (Map.Entry<String, String> entry : SDKUtils.getMtopSdkProperties().entrySet()) {
            String key = entry.getKey();
            request.addHeader(key.startsWith("mtopsdk.") ? key.substring("mtopsdk.".length()) : key, entry.getValue());
        }

        TBSdkLog.i(TAG, stat.getSeqNo(), "[syncApiCall] " + request.getURL());
        // Chosen per call from the current switch, so flipping it affects only later calls.
        Network network = SwitchConfig.getInstance().isGlobalSpdySwitchOpen()
                ? new DegradableNetwork(config.getGlobalContext()) : new HttpNetwork(config.getGlobalContext());
        Response networkRlt = network.syncSend(request, null);
        MtopResponse response = MtopProxyHelper.parseNetworkRlt(networkRlt, null, this);
        DispatchConfigManager.parseDispatchConfigHeader(response.getHeaderFields(), this);
        stat.totalTime = System.currentTimeMillis() - stat.startTime;
        TBSdkLog.i(TAG, stat.getSeqNo(), "[syncApiCall] " + response + ", time=" + stat.totalTime + "ms");
        return response;
    }

    private static String getBaseUrl() {
        // envMode is read once so every comparison sees the same value; any mode not listed,
        // ONLINE included, falls through to the online base URL.
        EnvModeEnum mode = envMode;
        if (mode == EnvModeEnum.PREPARE) {
            return MtopProxyConstant.BASE_URL_ENV_PREPARE;
        } else if (mode == EnvModeEnum.TEST) {
            return MtopProxyConstant.BASE_URL_ENV_TEST;
        } else if (mode == EnvModeEnum.TEST_SANDBOX) {
            return MtopProxyConstant.BASE_URL_ENV_TEST_SANDBOX;
        }
        return MtopProxyConstant.BASE_URL_ENV_ONLINE;
    }
}
