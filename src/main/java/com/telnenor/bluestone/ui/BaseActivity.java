/*
 * Common base for the app's screens. It makes sure DependencyManager is initialised, subscribes
 * the activity to the shared EventBus, and ties a SpiceManager, an AmazonInsights session, page
 * tracking and a connectivity receiver to the lifecycle. Each piece of work is paired across
 * callbacks: the bus registers in onCreate and unregisters in onDestroy, and SpiceManager starts
 * in onStart and stops in onStop. The session, the tracked page and the receiver start in onResume
 * and end in onPause. Subclasses override getPageName and getPageProperties, and a null or empty
 * page name turns page tracking off.
 */
package com.telnenor.bluestone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;

import com.telnenor.bluestone.eventbus.NullEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.network.AitaobaoService;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.NetworkType;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.utils.ViewServer;
import com.amazon.insights.AmazonInsights;
import com.octo.android.robospice.SpiceManager;
import com.taobao.statistic.TBS;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

public abstract class BaseActivity extends ActionBarActivity implements UserTrackPage {

    /**
     * Each activity instance gets its own SpiceManager bound to AitaobaoService. Subclasses reach
     * it through getSpiceManager between onStart and onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(AitaobaoService.class);
    private AmazonInsights amazonInsights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialisation runs only until it has once succeeded, so later activities reuse the
        // ready instance.
        if (!DependencyManager.getInstance(this).isInitSuccess())
            DependencyManager.getInstance(this).init();

        // 注册自己为eventbus订阅者
        BeanContext.get(EventBus.class).register(this);
        // This is read after init because onResume and onPause call into it unguarded, so init
        // must have supplied it.
        amazonInsights = DependencyManager.getInstance(this).getAmazonInsights();

        if (!"release".equals("release")) {
            ViewServer.get(this).addWindow(this);
        }
    }
    
    /**
     * Registering with this EventBus needs at least one public onEvent method on the subscriber.
     * This empty handler fills that need for subclasses that declare none.
     */
    public void onEvent(NullEvent event) {
        
    }

    @Override
    protected void onStart() {
        // The spice service is bound before the framework's onStart runs.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        amazonInsights.getSessionClient().resumeSession();
        // The page name serves as both the page and its alias. Properties are pushed only when the
        // subclass returns some.
        if (!TextUtils.isEmpty(getPageName())) {
            TBS.Page.enterWithPageName(getPageName(), getPageName());
            if (getPageProperties() != null)
                TBS.Page.updatePageProperties(getPageName(), getPageProperties());
        }
        String action = this.getIntent().getAction();
        // Push-message viewing is marked only for activities launched with this action. The
        // matching end call is in onPause.
        if(!TextUtils.isEmpty(action) && action.equals("aitaobao.intent.action.VIEW_PUSH")) {
            UTUtil.beginViewPushMsg();
        }
        if (!"release".equals("release")) {
        ViewServer.get(this).setFocusedWindow(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering in onResume and unregistering in onPause limits updates to the foreground.
        // Since CONNECTIVITY_ACTION is a sticky broadcast, onReceive also runs right after each
        // registration, so image quality is set again on every resume.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String action = this.getIntent().getAction();
        if(!TextUtils.isEmpty(action) && action.equals("aitaobao.intent.action.VIEW_PUSH")) {
            UTUtil.endViewPushMsg();
        }
        if (!TextUtils.isEmpty(getPageName())) {
            TBS.Page.leave(getPageName());
        }
        amazonInsights.getSessionClient().pauseSession();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onStop() {
        // shouldStop is used here rather than stop.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeanContext.get(EventBus.class).unregister(this);
        if (!"release".equals("release")) {
            ViewServer.get(this).removeWindow(this);
        }
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public AmazonInsights getAmazonInsights() {
        return amazonInsights;
    }
    
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 根据当前网络类型调整图片质量
                DisplayUtils.setSuitableQualityAccordingToNetwork(NetworkType.getNetworkType(context));
            }
        }
    };

    /**
     * The default null name disables the page tracking calls in onResume and onPause.
     */
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Properties getPageProperties() {
        return null;
    }
    
    /**
     * Writes each line through and watches for the StrictMode death-policy prefix. When it sees
     * one, it dumps the heap to "strictmode-violation.hprof" on external storage. A failed dump
     * only prints its stack trace. println is synchronized so concurrent writers do not
     * interleave.
     */
    static class PrintStreamThatDumpsHprofWhenStrictModeKillsUs extends PrintStream {
        public PrintStreamThatDumpsHprofWhenStrictModeKillsUs(OutputStream out) {
            super(out);
        }

        @Override
        public synchronized void println(String line) {
            super.println(line);

            if (line.startsWith("StrictMode VmPolicy violation with POLICY_DEATH;")) {
                try {
                    File hprofFile = new File(Environment.getExternalStorageDirectory(), "strictmode-violation.hprof");
                    super.println("Dumping HPROF to: " + hprofFile);
                    Debug.dumpHprofData(hprofFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
