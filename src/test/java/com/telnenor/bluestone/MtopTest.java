/*
 * Tests MtopApi's sync and async calls against a gateway handler registered in setUp. setUp also
 * opens a gateway session for user u42 and registers its sid, ecode and user id with the Mtop
 * client, so every call is signed and carries a session until a test or tearDown logs out. The
 * handler records the call it gets in seen and fails on following user u0; otherwise it returns
 * the list [7, 8]. The tests check the fields the gateway received, that gateway errors surface as
 * ServerException or onApiError with their code, and that a bad sign or a missing session is
 * refused.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopAsyncCallBack;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCheckRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopFollowCheckResponse;
import com.telnenor.bluestone.network.ServerException;

import gateway.Gateway;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** MtopApi's calls through the mtop client and the network library to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtopTest {
    /**
     * The API name the handler is registered under; every request built below uses it.
     */
    private static final String API = "test.relation.query";
    /**
     * The last call the handler received; null means the gateway refused the call before the
     * handler ran.
     */
    private final AtomicReference<Gateway.Call> seen = new AtomicReference<>();
    private Gateway.Session session;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Mtop.instance(RuntimeEnvironment.getApplication());
        // The handler echoes nothing of the request: u0 fails with FAIL_BIZ_NO_USER and any other
        // user gets result [7, 8].
        Gateway.register(API, true, call -> {
            seen.set(call);
            if ("u0".equals(call.data.getString("followingUserId"))) {
                throw new Gateway.Fail("FAIL_BIZ_NO_USER", "用户不存在");
            }
            JSONObject data = new JSONObject();
            data.put("result", Arrays.asList(7L, 8L));
            return data;
        });
        // Registering the session with the client makes it send this sid and sign with this ecode.
        session = Gateway.openSession("u42", "nick");
        Mtop.instance(null).registerSessionInfo(session.sid, session.ecode, session.userId);
    }

    @After
    public void tearDown() {
        // Logging out the shared client keeps this session from carrying into the next test.
        Mtop.instance(null).logout();
    }

    private static MtopFollowCheckRequest request(String followingUserId) {
        MtopFollowCheckRequest request = new MtopFollowCheckRequest();
        request.setAPI_NAME(API);
        request.setFollowingUserId(followingUserId);
        return request;
    }

    @Test
    public void syncCallSendsFieldsSessionAndSignAndBindsTheReply() throws Exception {
        // The [7, 8] list from the handler comes back bound to the response type's data.
        MtopFollowCheckResponse response = MtopApi.sendSyncCall(request("u7"), MtopFollowCheckResponse.class);

        assertEquals(Arrays.asList(7L, 8L), response.getData().getResult());
        assertEquals(API, response.getApi());
        // the handler ran, so the gateway verified the sign over these fields and the session's ecode
        Gateway.Call call = seen.get();
        assertEquals(API, call.api);
        // The version "1.0" is sent without being set on the request.
        assertEquals("1.0", call.v);
        assertEquals("{\"followingUserId\":\"u7\"}", call.data.toJSONString());
        assertEquals(session.sid, call.sid);
        assertEquals("u42", call.session.userId);
        assertEquals("YOUR_TTID", call.ttid);
    }

    @Test
    public void apiErrorsAreThrownAsServerExceptionsWithTheirCode() throws Exception {
        assertServerError("FAIL_BIZ_NO_USER", request("u0"));
        // a sign made with another ecode is refused before the handler
        seen.set(null);
        // The sid stays valid, but the sign is made with a different ecode, so the gateway rejects
        // it.
        Mtop.instance(null).registerSessionInfo(session.sid, "other-ecode", session.userId);
        assertServerError("FAIL_SYS_ILLEGAL_SIGN", request("u7"));
        assertNull(seen.get());
        // logged out: no session is sent, the API needs one
        Mtop.instance(null).logout();
        // Without a session the call gets a session-expired code instead of reaching the handler.
        assertServerError("FAIL_SYS_SESSION_EXPIRED", request("u7"));
    }

    private static void assertServerError(String code, MtopFollowCheckRequest request) throws Exception {
        try {
            MtopApi.sendSyncCall(request, MtopFollowCheckResponse.class);
            fail("no ServerException for " + code);
        } catch (ServerException e) {
            // The code is checked on both the exception and the response it carries.
            assertEquals(code, e.getRetCode());
            assertEquals(code, e.getResponse().getRetCode());
        }
    }

    @Test
    public void asyncCallsReachOnApiSuccessOrOnApiError() throws Exception {
        assertEquals("success [7, 8]", asyncCall(request("u7")));
        assertEquals("error FAIL_BIZ_NO_USER 用户不存在", asyncCall(request("u0")));
    }

    private static String asyncCall(MtopFollowCheckRequest request) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        // The callbacks may run on another thread; the latch waits for one of them, and the
        // 20-second limit makes a lost callback fail the test instead of hanging it.
        final CountDownLatch done = new CountDownLatch(1);
        MtopApi.sendAsyncCall(request, MtopFollowCheckResponse.class, new MtopAsyncCallBack() {
            @Override
            public void onApiError(String errorCode, String errorMsg) {
                // The outcome reads "error" with code and message, or "success" with the result
                // list, so a single string comparison checks both path and content.
                outcome.set("error " + errorCode + " " + errorMsg);
                done.countDown();
            }

            @Override
            public void onApiSuccess(BaseOutDo outDo) {
                outcome.set("success " + ((MtopFollowCheckResponse) outDo).getData().getResult());
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }
}
