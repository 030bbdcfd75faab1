/*
 * Initializes the app's third-party libraries from init in one fixed order: security, statistics,
 * push registration, the Mtop network layer, the ActiveAndroid database, the cache bean, MoHe,
 * analytics, a daily database-cleanup alarm, and finally log levels. Subclasses supply the app
 * key, the network environment and the debug flag. initSuccess becomes true only when every step
 * returns. The MoHe, Agoo and ActiveAndroid steps catch and log their own exceptions, so their
 * failures still count as success. unInit undoes part of this and expects init to have run.
 */
package com.telnenor.bluestone.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.bluestone.broadcastreceiver.DBCleanerReceiver;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.search.SearchCategory;
import com.telnenor.bluestone.model.search.SearchHistory;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.InsightsCredentials;
import com.nostra13.universalimageloader.utils.L;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.statistic.TBS;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.Calendar;
import java.util.Locale;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.android.agoo.client.Mode;

import roboguice.util.temp.Ln;

/**
 * 统一管理commons library的初始化顺序，主要是获取的依赖之间的管理啊。
 */
public abstract class BaseDependencyManager {
    private static final String TAG = BaseDependencyManager.class.getSimpleName();

    /**
     * Always the application context, taken in the constructor, so the manager never holds an
     * Activity.
     */
    private Context context;
    private boolean initSuccess = false;
    private AmazonInsights amazonInsights;

    public BaseDependencyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    protected boolean isDebugMode() {
        // The default is debug logging. configureLogging and the ActiveAndroid setup both read
        // this flag.
        return true;
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Order matters here. initMtop's session registration reads PreferenceHelper from BeanContext,
     * and initBeanContext does not register it. PreferenceHelper must therefore be registered
     * before init is called, or the lookup returns null.
     */
    public void init() {
        //初始化安全库
        initSecurity();

        //初始化TBS库
        initTbs();

        //初始化订阅库
        initAgoo();

        //初始化网络请求框架
        initMtop();

        //初始化数据库
        initActiveAndroid();

        //初始化App自定义依赖管理器
        initBeanContext();

        //初始化MoHe.
        initMoHe();

        //initialize AmazonInsights
        amazonInsights = initAmazonInsights();

        //初始化定时任务
        scheduleDbCleanup();

        configureLogging();

        initSuccess = true;
    }

    private void initSecurity() {
        SecurityGuardManager m = SecurityGuardManager.getInitializer();
        // The result is only logged; init continues whether or not the security component
        // initialized.
        boolean result = m.initialize(getContext().getApplicationContext());
        AliLog.LogD("security init result is " + result);
    }

    private void scheduleDbCleanup() {
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(getContext(), DBCleanerReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent on every call, so
        // a repeated init replaces the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar rightNow = Calendar.getInstance(Locale.getDefault());
        rightNow.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is the next 03:30 local time (today, or tomorrow once it has passed),
        // with seconds kept from now, then every 24 hours; RTC_WAKEUP wakes the device.
        rightNow.set(Calendar.HOUR_OF_DAY, 3);
        rightNow.set(Calendar.MINUTE, 30);
        if (rightNow.getTimeInMillis() <= System.currentTimeMillis()) rightNow.add(Calendar.DAY_OF_MONTH, 1);
        am.setRepeating(AlarmManager.RTC_WAKEUP, rightNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    private void initBeanContext() {
        // Only the cache is registered here. unInit later looks it up, so calling unInit before
        // init finds null.
        BeanContext.register(AiTaobaoCache.class, AiTaobaoCache.getInstance(context.getApplicationContext()));
    }

    private void initMoHe() {
        try {
            MBGenieSDK.getInstance();
            MBGenieSDK.init(context, "YOUR_MOHE_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            AliLog.LogE(TAG, "mohe init error");
        }

    }

    private void configureLogging() {
        // In debug mode the Mtop, image-loader and Roboguice logs are on at debug level and AliLog
        // is verbose. Otherwise only errors are written, or warnings for AliLog.
        if (isDebugMode()) {
            MtopSDK.setLogSwitch(true);
            Ln.getConfig().setLoggingLevel(Log.DEBUG);
            L.writeDebugLogs(true);
            AliLog.setLogLevel(Log.VERBOSE);
        } else {
            MtopSDK.setLogSwitch(false);
            Ln.getConfig().setLoggingLevel(Log.ERROR);
            L.writeDebugLogs(false);
            AliLog.setLogLevel(Log.WARN);
        }
    }

    public void unInit() {
        // The flag is cleared first. The cache lookup yields null if init never registered it, and
        // the uninit call then throws.
        initSuccess = false;
        BeanContext.get(AiTaobaoCache.class).uninit();
        TBS.uninit();
    }

    /**
     * The key from the subclass and the channel are set before TBS.init, which starts the library
     * with them.
     */
    private void initTbs() {
        // 环境设置
        TBS.setEnvironment(getContext().getApplicationContext());
        if (!"release".equals("release")) {
            TBS.turnDebug();
        }
        //设置外部业务ID、密钥
        TBS.setKey(getAppKey(), "fake_secret");
        //配置渠道号
        TBS.setChannel("700171");
        //自动支持安全SDK功能
        TBS.turnOnSecuritySDKSupport();

        //开始初始化
        TBS.init();
    }

    private void initAgoo() {
        try {
            TaobaoRegister.setAgooMode(getContext(), Mode.TAOBAO);
            // A null app key or any registration error is only logged by its message, and init
            // carries on.
            TaobaoRegister.register(getContext(), getAppKey(), "700171@aitaobao_android_1.8.1");
        } catch (Exception e) {
            AliLog.LogE(TAG, e.getMessage());
        }
    }

    private void initMtop() {
        MtopSetting.setAppKeyIndex(0, 1);
        Mtop mtop = Mtop.instance(getContext(), "700171@aitaobao_android_1.8.1");

        SDKUtils.registerTtid("700171@aitaobao_android_1.8.1");
        String deviceId = SDKConfig.getInstance().getGlobalDeviceId();
        AliLog.LogV(TAG, "deviceId is:" + deviceId);
        // When the SDK has no device id yet, a fixed id is registered so requests carry one.
        if (TextUtils.isEmpty(deviceId)) {
            mtop.registerDeviceId("YOUR_DEVICE_ID");
        }

        if (!"release".equals("release")) {
            mtop.logSwitch(true);
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        } else {
            mtop.logSwitch(false);
        }

        // The environment comes from the subclass. The stored user session is registered last,
        // after the environment switch.
        mtop.switchEnvMode(getEnvModeEnum());
        //注册Mtop的SessionInfo
        registerSession(mtop);
    }

    public void initActiveAndroid() {
        try {
            Configuration.Builder builder = new Configuration.Builder(context.getApplicationContext());
            // Each listed class is registered as a table model. An exception here is logged and
            // init continues.
            builder.addModelClasses(Card.class, Feed.class, Item.class, Match.class, Collect.class, Member.class, SearchCategory.class,SearchHistory.class);
            ActiveAndroid.initialize(builder.create(), isDebugMode());
        } catch (Exception e) {
            AliLog.LogE(TAG, e.getMessage());
        }
    }

    private InsightsCredentials getInsightsCredentials() {
        InsightsCredentials credentials = AmazonInsights.newCredentials("YOUR_AMAZON_INSIGHTS_PUBLIC_KEY", "YOUR_AMAZON_INSIGHTS_PRIVATE_KEY");
        return credentials;
    }

    public AmazonInsights initAmazonInsights() {
        InsightsCredentials credentials = getInsightsCredentials();
        // Each call builds a new instance. init keeps its result for getAmazonInsights, which
        // returns null until init has run.
        return AmazonInsights.newInstance(credentials, context.getApplicationContext());
    }

    private static void registerSession(Mtop mtop) {
        PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
        PreferenceHelper.UserPreference userPreference = preferenceHelper.getCurUserPref();
        // With no stored user preference, no session is registered.
        if (userPreference != null) {
            mtop.registerSessionInfo(userPreference.getSid(),userPreference.getEcode(), userPreference.getUserId());
        }

    }

    public AmazonInsights getAmazonInsights() {
        return amazonInsights;
    }

    /**
     * 获取AppKey
     */
    protected abstract String getAppKey();

    /**
     * 获取网络请求环境
     */
    public abstract EnvModeEnum getEnvModeEnum();
}
