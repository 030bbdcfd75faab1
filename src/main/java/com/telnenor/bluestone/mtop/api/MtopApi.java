/*
 * Sends MTOP requests and turns each reply into a converted output object or an error. The two
 * sync methods block on syncCall and either return the converted reply or throw ServerException.
 * sendAsyncCall attaches a listener and passes the finished reply to handleResponse, which calls
 * the MtopAsyncCallBack. On a session-invalid reply, the session variant runs one token-based auto
 * login, saves the result and retries the request once.
 */
package com.telnenor.bluestone.mtop.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.DO.AutoLoginResponse;
import com.telnenor.bluestone.login.DO.AutoLoginResponseData;
import com.telnenor.bluestone.login.DO.MTopAutoLoginRequest;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;

import java.util.Arrays;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopApi {

    private static final String TAG = MtopApi.class.getSimpleName();

    /**
     * Error code used when a session cannot be restored, either because auto login failed or
     * because the retried call was still session-invalid.
     */
    public static final String ERR_GET_SESSION = "ERR_GET_SESSION";

    /**
     * A failed reply is logged as JSON and thrown as a ServerException that carries the ret code,
     * the message and the full response. No session recovery is attempted here.
     */
    public static <T extends BaseOutDo> T sendSyncCall(IMTOPDataObject inputDo, Class<T> outDoClass)
            throws Exception {
        MtopResponse response = syncCall(inputDo);

        if (response.isApiSuccess()) {
            return (T) MtopConvert.mtopResponseToOutputDO(response, outDoClass);
        }
        AliLog.LogE(TAG, "sync call error. request is " + JSON.toJSONString(inputDo) + ", response is " + JSON.toJSONString(response));
        ServerException serverException = new ServerException(response.getRetCode(), response.getRetMsg());
        serverException.setResponse(response);
        throw serverException;
    }

    /**
     * Returns as soon as the request is started. The result reaches asyncCallBack only through
     * onFinished, and this path does no session retry.
     */
    public static void sendAsyncCall(IMTOPDataObject inputDo, final Class<? extends BaseOutDo> outDoClass,
            final MtopAsyncCallBack asyncCallBack) {

        asyncCall(inputDo, new DefaultMtopCallback() {

            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object arg) {
                MtopResponse response = mtopFinishEvent.getMtopResponse();
                handleResponse(response, outDoClass, asyncCallBack);
            }
        });
    }

    /**
     * A session-invalid reply leads to at most one auto login and one retry. A failed login, or a
     * second session-invalid reply, logs the user out and throws ERR_GET_SESSION. Other failures
     * throw ServerException without the response attached.
     */
    public static <T extends BaseOutDo> T sendSyncCallWithSession(IMTOPDataObject inputDo, Class<T> outDoClass)
            throws ServerException {
        MtopResponse response = syncCall(inputDo);

        if (response.isSessionInvalid()) {
            AliLog.LogD(TAG, "async call, first request is session invalid. request is " + JSON.toJSONString(inputDo));

            BaseOutDo bod = autoLoginWithToken();
            if (bod == null) {
                BeanContext.get(LoginService.class).logout();
                throw new ServerException(ERR_GET_SESSION, "auto login fail");
            }

            AliLog.LogD(TAG, "async call, first request fail. auto login success" + JSON.toJSONString(inputDo));
            // The auto-login result is saved through LoginService before the request is sent
            // again.
            BeanContext.get(LoginService.class).saveAutoLoginInfo((AutoLoginResponseData)bod.getData());

            MtopResponse response2 = syncCall(inputDo);
            if (response2.isSessionInvalid()) {

                AliLog.LogE(TAG, "async call, second time fail. request is " + JSON.toJSONString(inputDo) + ", reponse is "
                        + JSON.toJSONString(response2));

                BeanContext.get(LoginService.class).logout();
                throw new ServerException(ERR_GET_SESSION, "session timeout");
            }

            if(response2.isApiSuccess()) {
                return (T) MtopConvert.mtopResponseToOutputDO(response2, outDoClass);
            }
            AliLog.LogE(TAG, "async call, second time fail. request is " + JSON.toJSONString(inputDo) + ", reponse is "
                    + JSON.toJSONString(response2));

            throw new ServerException(response2.getRetCode(), response2.getRetMsg());
        } else if(!response.isApiSuccess()) {
            AliLog.LogE(TAG, "async call with session error. request is " + JSON.toJSONString(inputDo) + ", response is " + JSON.toJSONString(response));
            throw new ServerException(response.getRetCode(), response.getRetMsg());
        }
        
        return (T) MtopConvert.mtopResponseToOutputDO(response, outDoClass);
    }

    /**
     * Returns null in three cases: there is no stored user or token, the API call fails, or the
     * first ret entry of the converted reply does not carry SUCCESS.
     */
    private static BaseOutDo autoLoginWithToken() {
        IMTOPDataObject mtopRequest = createAutoLoginRequest();
        if (mtopRequest == null) {
            AliLog.LogE(TAG, "create auto login request error");
            return null;
        }

        MtopResponse response = syncCall(mtopRequest);
        if (!response.isApiSuccess()) {
            AliLog.LogE(TAG,
                    "auto login api error. errorCode is :" + response.getRetCode() + ", msg is :" + response.getRetMsg());
            return null;
        }

        BaseOutDo bod = MtopConvert.mtopResponseToOutputDO(response, AutoLoginResponse.class);

        // API success is not enough on its own; the ret code inside the converted body must also
        // be SUCCESS.
        if (!isRetSuccess(bod)) {
            AliLog.LogE(TAG, "auto login ret error." + Arrays.toString(getRetCodeAndMsg(bod)));
            return null;
        }

        return bod;
    }

    /**
     * Calls exactly one of onApiError, with the ret code and message, or onApiSuccess, with the
     * reply converted to outDoClass.
     */
    private static void handleResponse(MtopResponse response, Class<? extends BaseOutDo> outDoClass, MtopAsyncCallBack asyncCallBack) {
        if (!response.isApiSuccess()) {
            Log.e(TAG, "response return messages are " + Arrays.toString(response.getRet()) );
            asyncCallBack.onApiError(response.getRetCode(), response.getRetMsg());
        } else {
            BaseOutDo outDo = MtopConvert.mtopResponseToOutputDO(response, outDoClass);
            asyncCallBack.onApiSuccess(outDo);
        }
    }

    /**
     * Returns null when there is no current user preference or the stored token is empty.
     */
    private static IMTOPDataObject createAutoLoginRequest() {

        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        PreferenceHelper.UserPreference pref = preferenceHelper.getCurUserPref();
        if (pref == null) {
            return null;
        }

        MTopAutoLoginRequest inData = new MTopAutoLoginRequest();
        inData.setToken(pref.getToken());
        if (StringUtils.isEmpty(inData.getToken())) {
            AliLog.LogE(TAG, "create auto login request. token is null");
            return null;
        }

        return inData;
    }

    private static MtopResponse syncCall(IMTOPDataObject inDo) {
        return Mtop.instance(null)
                .build(inDo, "YOUR_TTID").syncRequest();
    }

    private static void asyncCall(IMTOPDataObject inDo, DefaultMtopCallback callback) {
        MtopBuilder mb = Mtop.instance(null).build(inDo, "YOUR_TTID");
        mb.addListener(callback);
        mb.asyncRequest();
    }

    /**
     * Checks only the code part of the first ret entry. For example, "SUCCESS::ok" splits into
     * ["SUCCESS", "ok"] and passes, while "FAIL::msg" does not.
     */
    private static boolean isRetSuccess(BaseOutDo bod) {
        return bod != null && "SUCCESS".equals(getRetCodeAndMsg(bod)[0]);
    }

    /**
     * Only the first ret entry is split on "::". An entry without "::" gives a one-element array
     * holding the whole string.
     */
    private static String[] getRetCodeAndMsg(BaseOutDo bod) {
        return bod.getRet()[0].split("::");
    }
}
