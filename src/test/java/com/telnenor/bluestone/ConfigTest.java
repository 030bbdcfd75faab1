/*
 * Checks the mtop client's configuration from a fresh start. The registered gateway handler
 * answers with the host each request reached, so nextCallHost reveals which environment the client
 * uses; startFreshProcess clears static singletons and the config container's binding by
 * reflection before running the launcher screen. One test waits for the config centre's per-API
 * lock interval to reach SwitchConfig; the other simulates a held volume key, picks an environment
 * on the debug screen and expects the next call's host to change.
 */
package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wswitch.api.business.ConfigContainerAdapter;
import com.taobao.wswitch.business.ConfigContainer;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressResponse;

import gateway.Gateway;

import mtopsdk.mtop.common.ApiLockHelper;
import mtopsdk.mtop.debug.ConfigActivity;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The mtop client's configuration: the debug screen (opened by holding a volume key) switches the
 * gateway environment; the config centre's switch config reaches it from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The handler echoes call.host as the result, so each response tells which gateway host
        // the request was sent to.
        Gateway.register("test.config.host", call -> {
            JSONObject data = new JSONObject();
            data.put("result", call.host);
            return data;
        });
    }

    @After
    public void tearDown() {
        // Puts back the environment that the volume-key test switches, so tests run after it call
        // the online host again.
        MtopSDK.switchEnvMode(EnvModeEnum.ONLINE);
    }

    /** The host the gateway saw for the next mtop call. */
    private static String nextCallHost() throws Exception {
        MtopAitaobaoShareAddressRequest request = new MtopAitaobaoShareAddressRequest();
        // The share-address request and response types are reused with the API name overridden, as
        // their data carries the result field the handler fills.
        request.setAPI_NAME("test.config.host");
        return MtopApi.sendSyncCall(request, MtopAitaobaoShareAddressResponse.class).getData().getResult();
    }

    /** Starts the app as a new process would: its singletons made again, the config centre unbound. */
    private static void startFreshProcess() throws Exception {
        // Nulling the static instance fields of DependencyManager and Mtop drops the existing
        // singletons; the reflection depends on these exact field names and fails with
        // NoSuchFieldException if one is renamed.
        for (Class<?> owner : new Class<?>[]{DependencyManager.class, Mtop.class}) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The config container's service, its init-lock map and its adapterInited flag are cleared
        // too, so it has to bind to the config centre anew.
        Field service = ConfigContainerAdapter.class.getDeclaredField("configCenterService");
        service.setAccessible(true);
        service.set(null, null);
        Field lock = ConfigContainerAdapter.class.getDeclaredField("SERVICE_INIT_LOCK");
        lock.setAccessible(true);
        ((Map<?, ?>) lock.get(null)).clear();
        Field inited = ConfigContainer.class.getDeclaredField("adapterInited");
        inited.setAccessible(true);
        inited.set(ConfigContainer.getInstance(), false);
        AppStart.run(AppStart.startIntent(""), 1);
    }

    @Test
    public void theConfigCentresSwitchConfigReachesMtopFromItsStart() throws Exception {
        String api = "mtop.aitaobao.share.address$1.0";
        // SwitchConfig is not reset, so this map is the one the restarted client fills; clearing
        // it first means the wait below only sees the new start's value.
        Map<String, String> intervals = SwitchConfig.getInstance().getIndividualApiLockIntervalMap();
        intervals.clear();
        startFreshProcess();
        // Up to 20 settle calls; if the interval never arrives the loop just ends and the lock
        // check below decides.
        for (int i = 0; i < 20 && !intervals.containsKey(api); i++) {
            AppStart.settle();
        }
        // the config centre's lock interval for the API (30 s, stubs/configcenter/data.json), not 10 s
        long t = SDKUtils.getCorrectionTime();
        ApiLockHelper.lock(api, t);
        try {
            // An offset of 20 lies between 10 and 30, so the lock holds only under the longer
            // interval.
            assertTrue(ApiLockHelper.isLocked(api, t + 20));
        } finally {
            // Unlocking in finally keeps this API from staying locked for later tests.
            ApiLockHelper.unlock(api);
        }
    }

    @Test
    public void holdingVolumeKeyOpensConfigWhoseEnvironmentTheNextCallGoesTo() throws Exception {
        startFreshProcess();
        assertEquals("api.m.shop.example", nextCallHost());

        // volume key held down: a volume change every 200 ms, never rising, for more than 5 s
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        // Volume values run 10, 9, ... 0 and then stay 0; at 200 ms per step the 5300 ms bound
        // ends the loop before 60 broadcasts, a little past the 5 s hold.
        for (int i = 0; i < 60 && System.currentTimeMillis() - start < 5300; i++) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                    .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", Math.max(0, 10 - i)));
            // Idling the main looper delivers each broadcast before the next sleep.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        // activityClass resolves an activity alias to its target, so the started intent may name
        // either.
        assertEquals(ConfigActivity.class, AppStart.activityClass(opened));

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
        click(root, "日常环境");
        click(root, "OK");
        assertTrue(config.isFinishing());
        assertEquals("api.waptest.shop.example", nextCallHost());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly and clicks
     * it.
     */
    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                click((ViewGroup) child, text);
            }
        }
    }
}
