/*
 * Tests login end to end against the gateway: each test runs Host.prepare, then drives the login
 * dialog (from LoginActivity or SettingsActivity) or LoginService directly. The results are
 * checked in three places together: the user stored in PreferenceHelper, the mtop SDK's global
 * sid, ecode and user id, and the session the Gateway holds for that sid. A receiver registered in
 * setUp records the flag of every login-state broadcast in arrival order, so tests can assert the
 * exact order of logins (true) and logouts (false). The auto-login and logout tests begin with
 * logIn, which signs in without any screen.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.login.DO.GetTokenRequest;
import com.telnenor.bluestone.login.DO.GetTokenResponse;
import com.telnenor.bluestone.login.DO.LoginResponse;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyResponse;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.ui.SettingsActivity;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.RSAUtil;

import gateway.Gateway;
import gateway.LoginApis;
import mtopsdk.mtop.global.SDKConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Log in (LoginDialog), check code, auto-login of an expired session, log out (Settings). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Credentials that sign in as user 10001 with the nick checked below; any other password is
     * refused by the gateway.
     */
    private static final String ACCOUNT = "test";
    private static final String PASSWORD = "test123";
    /**
     * The cookies stored for this domain show whether login wrote its cookies and whether logout
     * removed them.
     */
    private static final String COOKIE_DOMAIN = ".shop.example";

    /**
     * Appended to by the receiver from setUp, one entry per broadcast, so a login followed by a
     * logout reads [true, false].
     */
    private final List<Boolean> broadcasts = new ArrayList<>();
    private PreferenceHelper prefs;

    /**
     * The receiver goes on the LocalBroadcastManager bean from BeanContext, so it hears the
     * login-state broadcasts sent through that same bean.
     */
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        prefs = BeanContext.get(PreferenceHelper.class);
        BeanContext.get(LocalBroadcastManager.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getBooleanExtra falls back to false, so a broadcast that lacks the flag is
                // recorded as a logout.
                broadcasts.add(intent.getBooleanExtra(LoginService.ACTION_LOGIN_STATE_CHANGE, false));
            }
        }, new IntentFilter(LoginService.ACTION_LOGIN_STATE_CHANGE));
    }

    /**
     * Sets the text of a dialog field by view id; the cast fails if that id is not an EditText.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void pressLogin(Dialog dialog) throws Exception {
        // The click only starts the login; AppStart.settle lets that work and its callbacks run,
        // so the caller can then check the dialog, toasts and prefs.
        dialog.findViewById(R.id.btn_login).performClick();
        AppStart.settle();
    }

    private static String sid() {
        // Null once logged out, which the logout tests assert.
        return SDKConfig.getInstance().getGlobalSid();
    }

    /** Logs in through the service, as the dialog does, without the screen. */
    private static void logIn() {
        LoginService service = BeanContext.get(LoginService.class);
        // toBlocking().single() waits for the observable and fails unless it emits exactly one
        // response.
        LoginResponse response = service.loginObservable(ACCOUNT, PASSWORD, null, null).toBlocking().single();
        service.saveLoginInfo(response.getData());
        // Running the queued main-looper tasks delivers the login broadcast, so broadcasts already
        // holds [true] when the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginDialogLogsInStoresSessionAndBroadcasts() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity shows the dialog during setup, so the latest dialog is the login one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.et_account, ACCOUNT);
        type(dialog, R.id.et_password, PASSWORD);
        pressLogin(dialog);

        assertFalse(dialog.isShowing());
        // A successful login both closes the dialog and finishes the activity that hosted it.
        assertTrue(activity.isFinishing());
        assertEquals("10001", prefs.getCurrentUserId());
        PreferenceHelper.UserPreference user = prefs.getCurUserPref();
        assertEquals("蓝石小编", user.getNick());
        assertFalse(user.getToken().isEmpty());
        // The SDK's sid must be a live gateway session, and the stored sid and the SDK's ecode
        // must match that session.
        Gateway.Session session = Gateway.session(sid());
        assertNotNull(session);
        assertEquals(session.sid, user.getSid());
        assertEquals(session.ecode, SDKConfig.getInstance().getGlobalEcode());
        assertEquals("10001", SDKConfig.getInstance().getGlobalUserId());
        // Login also writes the user id into the cookie jar, for web pages on that domain.
        assertTrue(CookieManager.getInstance().getCookie(COOKIE_DOMAIN).contains("unb=10001"));
        // Exactly one broadcast, carrying true.
        assertEquals(List.of(true), broadcasts);

        // the password goes out padded: the same password never gives the same ciphertext
        GetTokenRequest tokenRequest = new GetTokenRequest();
        tokenRequest.key = ACCOUNT;
        // Fetches the public key the login encrypts with for this account, then encrypts the same
        // password twice with it.
        String pubKey = MtopApi.sendSyncCall(tokenRequest, GetTokenResponse.class).getData().getPubKey();
        assertNotEquals(RSAUtil.encode(PASSWORD, pubKey), RSAUtil.encode(PASSWORD, pubKey));
    }

    @Test
    public void loginPromptOpensFloatingDialogThatRefusesEmptyAccountAndPassword() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logged out, this first shows a confirmation AlertDialog; its positive button opens the
        // login dialog.
        NavUtilsWrapper.goToLoginActivity(activity, "登录后才能喜欢哦");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A floating window shows the login appears as a dialog over the settings screen, not as a
        // full screen.
        assertTrue(dialog.getWindow().isFloating());

        // The empty account is refused first; the password is checked only once an account is
        // typed.
        pressLogin(dialog);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_account, ACCOUNT);
        pressLogin(dialog);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither refusal reached the gateway: nothing is stored and no broadcast was sent.
        assertFalse(prefs.alreadyLoggedIn());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void wrongPasswordThenCheckCodeThenLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings login button opens the login dialog directly, without a confirmation.
        activity.findViewById(R.id.login_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check-code area is hidden until the gateway asks for a code.
        View checkCodeArea = dialog.findViewById(R.id.fl_check_code);
        type(dialog, R.id.et_account, ACCOUNT);
        type(dialog, R.id.et_password, "wrong");
        // A wrong password gives the mismatch toast and, this first time, no check code.
        pressLogin(dialog);
        assertEquals("您输入的账户名和密码不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, checkCodeArea.getVisibility());
        assertFalse(prefs.alreadyLoggedIn());

        // the gateway now asks for a check code
        type(dialog, R.id.et_password, PASSWORD);
        // The right password is now refused because a code is required, and the code area appears.
        pressLogin(dialog);
        assertEquals(View.VISIBLE, checkCodeArea.getVisibility());
        assertFalse(prefs.alreadyLoggedIn());
        // An empty check code is refused on the spot.
        pressLogin(dialog);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // tapping the image brings a new check code and clears the typed one
        type(dialog, R.id.et_check_code, LoginApis.lastCheckCode());
        dialog.findViewById(R.id.iv_check_code).performClick();
        AppStart.settle();
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_check_code)).getText().toString());
        // The code typed now is the one issued by the refresh.
        type(dialog, R.id.et_check_code, LoginApis.lastCheckCode());
        pressLogin(dialog);

        assertFalse(dialog.isShowing());
        assertEquals("10001", prefs.getCurrentUserId());
        assertNotNull(Gateway.session(sid()));
        assertEquals(List.of(true), broadcasts);
        // The settings screen switches to its logged-in view once login succeeds.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loggedin_container).getVisibility());
    }

    @Test
    public void expiredSessionIsRecoveredOnceByAutoLoginElseLoggedOut() throws Exception {
        logIn();
        String token = prefs.getCurUserPref().getToken();
        String oldSid = sid();
        // The gateway drops this sid, so the next call that carries it is refused.
        Gateway.expireSession(oldSid);

        // The session call is refused, signs in again once with the stored token, then retries and
        // returns the user's data under a new sid; the token is kept and the stored sid updated.
        MtopAitaobaoMemberMyResponse me = MtopApi.sendSyncCallWithSession(new MtopAitaobaoMemberMyRequest(), MtopAitaobaoMemberMyResponse.class);
        assertEquals("蓝石小编", me.getData().getTaobaoNickName());
        assertNotEquals(oldSid, sid());
        assertNotNull(Gateway.session(sid()));
        assertEquals(sid(), prefs.getCurUserPref().getSid());
        assertEquals(token, prefs.getCurUserPref().getToken());
        assertTrue(prefs.alreadyLoggedIn());

        // the stored token no longer signs in: the user is logged out
        prefs.getCurUserPref().setToken("stale");
        // With a token the gateway refuses, the auto-login fails, the call throws ERR_GET_SESSION
        // and the user is logged out.
        Gateway.expireSession(sid());
        try {
            MtopApi.sendSyncCallWithSession(new MtopAitaobaoMemberMyRequest(), MtopAitaobaoMemberMyResponse.class);
            fail();
        } catch (ServerException e) {
            assertEquals(MtopApi.ERR_GET_SESSION, e.getRetCode());
        }
        // Runs the queued logout work, including the false broadcast, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.alreadyLoggedIn());
        assertNull(sid());
        assertEquals(List.of(true, false), broadcasts);
    }

    @Test
    public void settingsLogsOut() throws Exception {
        // Logs in first so the settings screen opens in its logged-in state with cookies set.
        logIn();
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(CookieManager.getInstance().getCookie(COOKIE_DOMAIN));
        // Tapping the logged-in area asks for confirmation, and the positive button logs out.
        activity.findViewById(R.id.loggedin_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.alreadyLoggedIn());
        assertNull(sid());
        // Logout removes the domain's cookies and shows the login button again.
        assertNull(CookieManager.getInstance().getCookie(COOKIE_DOMAIN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
        assertEquals(List.of(true, false), broadcasts);
        // The last nick is kept after logout.
        assertEquals("蓝石小编", prefs.getLastLoginUserNick());
    }
}
