package com.telnenor.bluestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import anet.channel.strategy.StrategyCenter;
import anet.channel.strategy.httpdns.HttpDnsTools;

import anetwork.channel.config.SwitchConfig;
import anetwork.channel.config.SwitchConfigCenter;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.dns.DnsMgr;

import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressResponse;

import gateway.Gateway;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mtop client's calls go through the network library's degradable network: over spdy (the
 * spdy stand-in) to hosts that HTTP DNS names spdy for, and over HTTP when spdy fails.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private static final String HOST = "api.m.shop.example";

    @After
    public void tearDown() {
        System.clearProperty("spdy.fail");
        DegradeHelper.clearDegradeCache(HOST);
        SwitchConfigCenter.getInstance().setSwitchHandler(null);
    }

    /** A spdy reply carries its status as the ":status" header; an HTTP/1.1 reply has none. */
    private static boolean overSpdy(MtopResponse response) {
        assertEquals(Gateway.data().getString("shareAddress"), MtopConvert.mtopResponseToOutputDO(response,
                MtopAitaobaoShareAddressResponse.class).getData().getResult());
        return response.getHeaderFields().containsKey(":status");
    }

    private static MtopResponse call() {
        return Mtop.instance(null).build(new MtopAitaobaoShareAddressRequest(), "YOUR_TTID").syncRequest();
    }

    /** Starts the mtop client; returns once HTTP DNS names spdy for the gateway host. */
    private static Context start() throws Exception {
        Host.prepare();
        Context app = RuntimeEnvironment.getApplication();
        Mtop.instance(app);
        call(); // the network library's start asks HTTP DNS for its hosts
        for (int i = 0; i < 300 && !DnsMgr.isSupportSpdyHost(HOST, DnsMgr.getDnsInfo(HOST)); i++) {
            Thread.sleep(100);
        }
        return app;
    }

    @Test
    public void callsGoOverSpdyAndDegradeToHttpWhenSpdyFails() throws Exception {
        start();
        assertTrue(overSpdy(call()));

        System.setProperty("spdy.fail", "true");
        long start = System.currentTimeMillis();
        assertFalse(overSpdy(call()));
        assertTrue("the degraded call waited for the failed spdy one", System.currentTimeMillis() - start < 10000);
        // the host stays on HTTP for a while, even with spdy working again
        System.clearProperty("spdy.fail");
        assertFalse(overSpdy(call()));
    }

    @Test
    public void anAppsSwitchHandlerTurnsSpdyOff() throws Exception {
        Context app = start();
        assertTrue(overSpdy(call()));
        SwitchConfig.registerSwitchHandler(app, (group, key, defaultValue) -> "enableSpdy".equals(key) ? "false" : defaultValue);
        AppStart.settle(); // the network library's service binds
        assertFalse(overSpdy(call()));
    }

    @Test
    public void anHttpDnsAnswerKeepsItsHostsAfterOneWithoutAisles() throws Exception {
        start();
        HttpDnsTools.handleAnswer("{\"dns\":[{\"host\":\"a.shop.example\",\"ttl\":60},{\"host\":\"b.shop.example\",\"ttl\":60,"
                + "\"aisles\":[{\"ip\":\"127.0.0.9\",\"port\":80,\"protocol\":\"http\"}]}]}", 1);
        assertEquals("127.0.0.9", StrategyCenter.getInstance().getIpForHost("b.shop.example"));
    }
}
