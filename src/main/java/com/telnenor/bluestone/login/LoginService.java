/*
 * Runs account login and keeps the resulting session in step across local preferences, the WebView
 * cookie store, the Mtop SDK session, user tracking and listeners. loginObservable makes a token
 * call, RSA-encrypts the password with the returned key and sends the login request, then emits
 * the raw reply without storing anything. saveLoginInfo, or saveAutoLoginInfo for an auto-login
 * reply, then writes preferences, tracking, cookies and the Mtop session, in that order. logout
 * removes cookies, blanks sid and ecode, logs out Mtop and PreferenceHelper, then announces the
 * change. One shared instance is created on the first getInstance call.
 */
package com.telnenor.bluestone.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.DO.AutoLoginResponseData;
import com.telnenor.bluestone.login.DO.GetCheckCodeRequest;
import com.telnenor.bluestone.login.DO.GetCheckCodeResponse;
import com.telnenor.bluestone.login.DO.GetCheckCodeResponseData;
import com.telnenor.bluestone.login.DO.GetTokenRequest;
import com.telnenor.bluestone.login.DO.GetTokenResponse;
import com.telnenor.bluestone.login.DO.LoginRequest;
import com.telnenor.bluestone.login.DO.LoginResponse;
import com.telnenor.bluestone.login.DO.LoginResponseData;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopAsyncCallBack;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.RSAUtil;
import com.taobao.statistic.TBS;

import de.greenrobot.event.EventBus;

import java.util.List;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

import rx.Observable;
import rx.Subscriber;

public class LoginService {

    private final static String TAG = LoginService.class.getSimpleName();
    /**
     * Serves both as the broadcast action and as the key of its boolean extra, which is true after
     * login and false after logout.
     */
    public final static String ACTION_LOGIN_STATE_CHANGE = "action_login_state_change";

    /**
     * Holds the Context from whichever getInstance call created the instance; contexts passed to
     * later calls are ignored.
     */
    private Context mContext;
    private static LoginService mInstance = null;


    private LoginService(Context context) {
        this.mContext = context;
        // Creates the CookieSyncManager that synCookies and removeCookies later fetch with
        // getInstance to flush cookie changes.
        CookieSyncManager.createInstance(this.mContext);
    }

    public static LoginService getInstance(Context context) {

        // Double-checked creation: the lock is taken only while mInstance is null, and the inner
        // check stops two threads that both passed the outer check from each building an instance.
        if (mInstance == null) {
            synchronized (LoginService.class) {
                if (mInstance == null) {
                    mInstance = new LoginService(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Fetches a check-code id and image URL. onFailed runs when the API call reports an error, or
     * when the reply has a failing return code or no data.
     */
    public void getCheckCode(final OnGetCheckCodeListener listener) {
        MtopApi.sendAsyncCall(
                new GetCheckCodeRequest(),
                GetCheckCodeResponse.class,
                new MtopAsyncCallBack() {
                    @Override
                    public void onApiError(String msgCode, String retMsg) {
                        AliLog.LogE(TAG, "get check code fail. msgCode is " + msgCode + ", retMsg is " + retMsg);
                        listener.onFailed();
                    }

                    @Override
                    public void onApiSuccess(BaseOutDo bod) {
                        if (!isRetSuccess(bod)) {
                            AliLog.LogE(TAG, "get check code fail." + getRetCodeAndMsg(bod));
                            listener.onFailed();
                        } else if (!hasData(bod)) {
                            AliLog.LogE(TAG, "outDo or data is null");
                            listener.onFailed();
                        } else {
                            // Reached only after both the return-code check and the data check
                            // pass, so the cast only sees the data of a GetCheckCodeResponse.
                            GetCheckCodeResponseData data = (GetCheckCodeResponseData) bod.getData();
                            listener.onSuccess(data.getCheckCodeId(), data.getCheckCodeUrl());
                        }
                    }
                }
        );
    }

    /**
     * Runs the same steps in the same order as saveLoginInfo, except that the stored token is left
     * unchanged and no login-state broadcast or event is sent.
     */
    public void saveAutoLoginInfo(AutoLoginResponseData data) {
        updateLocalLoginInfoAfterAutoLogin(data);
        injectToUserTrack(data.getNick(), data.getUserId());
        synCookies(data.getCookies());
        injectSessionToMtop(data.getUserId(), data.getSid(), data.getEcode());
    }

    public void logout() {
        // A failure while removing cookies is caught and printed, so the session, Mtop and
        // preference logout still run.
        try {
            removeCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Blanks sid and ecode in the current user's preference before PreferenceHelper.logout
        // runs.
        clearSession();
        Mtop.instance(null).logout();
        BeanContext.get(PreferenceHelper.class).logout();
        notifyLoginStateChanged(false);
    }

    /**
     * Announces the state twice: first a local broadcast with the boolean extra, then a
     * SessionChangeEvent with no payload on the EventBus.
     */
    private void notifyLoginStateChanged(boolean isLoggedIn) {
        LocalBroadcastManager manager = BeanContext.get(LocalBroadcastManager.class);
        Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGE);
        intent.putExtra(ACTION_LOGIN_STATE_CHANGE, isLoggedIn);
        manager.sendBroadcast(intent);

        BeanContext.get(EventBus.class).post(new SessionChangeEvent());
    }

    private void injectToUserTrack(String nick, String userId) {
        // A null or empty nick skips the tracking update, even when a userId is present.
        if (!StringUtils.isEmpty(nick)) {
            TBS.updateUserAccount(nick, userId);
        }
    }

    /**
     * A null data object throws a NullPointerException at the first getter, before any preference
     * is written.
     */
    public void saveLoginInfo(LoginResponseData data) {
        saveLoginInfoToLocal(data);
        injectToUserTrack(data.getNick(), data.getUserId());
        synCookies(data.getCookies());
        injectSessionToMtop(data.getUserId(), data.getSid(), data.getEcode());
        notifyLoginStateChanged(true);
    }

    private void saveLoginInfoToLocal(LoginResponseData data) {
        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        preferenceHelper.setCurrentUserId(data.getUserId());
        PreferenceHelper.UserPreference userPreference = preferenceHelper.getCurUserPref();
        userPreference.setUserId(data.getUserId());
        userPreference.setNick(data.getNick());
        userPreference.setToken(data.getToken());
        userPreference.setSid(data.getSid());
        userPreference.setEcode(data.getEcode());
    }

    /**
     * Mirrors saveLoginInfoToLocal without setToken, so the token saved at the last full login
     * survives an auto-login.
     */
    private void updateLocalLoginInfoAfterAutoLogin(AutoLoginResponseData data) {
        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        preferenceHelper.setCurrentUserId(data.getUserId());
        PreferenceHelper.UserPreference userPreference = preferenceHelper.getCurUserPref();
        userPreference.setUserId(data.getUserId());
        userPreference.setNick(data.getNick());
        userPreference.setSid(data.getSid());
        userPreference.setEcode(data.getEcode());
    }

    private void injectSessionToMtop(String userId, String sid, String ecode) {
        // The arguments are reordered to sid, ecode, userId to match registerSessionInfo's
        // parameter order.
        Mtop.instance(null).registerSessionInfo(sid, ecode, userId);
    }

    /**
     * Only sid and ecode are blanked to "", while userId, nick and token stay; a null preference
     * makes this a no-op.
     */
    private void clearSession() {
        PreferenceHelper.UserPreference userPreference = BeanContext.get(PreferenceHelper.class).getCurUserPref();
        if (userPreference != null) {
            userPreference.setSid("");
            userPreference.setEcode("");
        }
    }

    /**
     * displayPassword receives the already encrypted value from loginObservable. The check-code
     * pair is applied only when both parts are non-null, e.g. checkCode "ab12" with checkCodeId
     * null sends neither.
     */
    private LoginRequest createLoginRequestDO(
            String username, String displayPassword, String token, String checkCode,
            String checkCodeId) {
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        request.setPassword(displayPassword);
        request.setUsername(username);
        if (checkCode != null && checkCodeId != null) {
            request.setCheckCode(checkCode);
            request.setCheckCodeId(checkCodeId);
        }
        return request;
    }

    /**
     * Returns "" when either the password or the key is null, empty or whitespace, e.g. password "
     * " gives ""; otherwise RSAUtil.encode produces the result.
     */
    private String getEncyptPwd(String password, String pubkey) {
        return (StringUtils.isBlank(password) || StringUtils.isBlank(pubkey)) ? "" : RSAUtil.encode(password, pubkey);
    }

    /**
     * Synchronized on this instance, like removeCookies, so setting and removing cookies cannot
     * interleave. Each cookie string is parsed, its domain is taken, its expiry goes through
     * CookieUtils.adjustExpiresTime, and the result is stored under that domain. Any exception,
     * including one from a null list, is logged and swallowed: cookies set before the failure
     * stay, and the final sync is skipped.
     */
    private synchronized void synCookies(List<String> cookies) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String cookieStr : cookies) {
                Cookie cookie = CookieUtils.parseCookie(cookieStr);
                String domain = CookieUtils.getDomain(cookie);
                CookieUtils.adjustExpiresTime(cookie);
                cookieManager.setCookie(domain, cookie.toString());
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            AliLog.LogE(TAG, "sync cookies errors");
        }
    }

    /**
     * Removes session cookies, then all cookies, then syncs the store; exceptions reach the
     * caller, and logout catches them.
     */
    private synchronized void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Nothing runs until subscription; on each subscription both blocking calls run on the
     * subscribing thread. The emitted LoginResponse is neither checked nor stored, so the
     * subscriber must inspect it and call saveLoginInfo. Any exception, such as from null
     * token-reply data, goes to onError only if the subscriber is still subscribed.
     */
    public Observable<LoginResponse> loginObservable(final String username, final String originPassword, final String checkCode, final String checkCodeId) {
        return Observable.create(
                new Observable.OnSubscribe<LoginResponse>() {
                    @Override
                    public void call(Subscriber<? super LoginResponse> subscriber) {
                        try {
                            // If the subscriber has already unsubscribed, neither call is made and
                            // no completion is signalled.
                            if (!subscriber.isUnsubscribed()) {//token
                                GetTokenRequest getTokenRequest = new GetTokenRequest();
                                getTokenRequest.key = username;
                                GetTokenResponse response =
                                        MtopApi.sendSyncCall(
                                                getTokenRequest,
                                                GetTokenResponse.class
                                        );
                                //rsa
                                String encryPwd = getEncyptPwd(originPassword, response.getData().getPubKey());
                                //login
                                String token = response.getData().getToken();
                                // Emits the login reply whatever its return code, so failure codes
                                // arrive through onNext, not onError.
                                subscriber.onNext(
                                        MtopApi.sendSyncCall(
                                                createLoginRequestDO(username, encryPwd, token, checkCode, checkCodeId),
                                                LoginResponse.class
                                        )
                                );
                            }
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        } catch (final Exception e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                }
        );
    }


}
