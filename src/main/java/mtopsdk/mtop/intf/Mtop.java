package mtopsdk.mtop.intf;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.config.SwitchConfigManager;
import mtopsdk.mtop.debug.DebugMode;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.security.SignImpl;
import mtopsdk.security.util.DataContext;

/**
 * The mtop client. There is one instance; creating it keys the request signer, and the first call
 * with a context sets the global context and app version, loads the switch config and registers
 * its receivers (on the SDK's thread pool), and starts listening for the debug screen's volume-key
 * gesture.
 */
public class Mtop {
    private static final String TAG = "mtopsdk.Mtop";

    private static Mtop instance;

    private volatile boolean contextInited = false;

    private Mtop(Context context) {
        initSign(context);
    }

    public static Mtop instance(Context context) {
        return instance(context, null);
    }

    public static synchronized Mtop instance(Context context, String ttid) {
        if (instance == null) {
            instance = new Mtop(context);
        }
        if (context != null && !instance.contextInited) {
            instance.initContext(context);
        }
        if (ttid != null) {
            SDKUtils.registerTtid(ttid);
        }
        return instance;
    }

    private void initContext(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SDKConfig.getInstance().setGlobalContext(appContext);
        try {
            SDKConfig.getInstance().setGlobalAppVersion(
                    appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[initContext] app version unknown", e);
        }
        contextInited = true;
        // Off the caller's thread: the switch config comes from the config centre's service,
        // which binds through the main thread.
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                SwitchConfigManager.getInstance().initConfigReceiverAndLoadLocalConfig();
            }
        });
        DebugMode.registerConfigOpenCmd();
    }

    /**
     * Keys the signer: the app keys for the online and daily indexes come from the security
     * guard's static data store, the secret from the setting security.appsecret (the one the
     * security guard stand-in signs with).
     */
    private void initSign(Context context) {
        SDKConfig config = SDKConfig.getInstance();
        IStaticDataStoreComponent store = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
        String onlineAppKey = store.getAppKeyByIndex(config.getOnlineAppKeyIndex());
        SignImpl sign = new SignImpl();
        sign.setAppKeyPair(onlineAppKey, System.getProperty("security.appsecret", "YOUR_APPSECRET"));
        sign.init(context, 0);
        String secret = sign.getAppKeyMap().get(0).getAppSecret();
        sign.getAppKeyMap().put(config.getOnlineAppKeyIndex(),
                new DataContext(config.getOnlineAppKeyIndex(), onlineAppKey, secret));
        sign.getAppKeyMap().put(config.getDailyAppKeyIndex(),
                new DataContext(config.getDailyAppKeyIndex(), store.getAppKeyByIndex(config.getDailyAppKeyIndex()), secret));
        config.setGlobalSign(sign);
        config.setGlobalAppKey(onlineAppKey);
    }

    public MtopBuilder build(IMTOPDataObject inputDo, String ttid) {
        return new MtopBuilder(inputDo, ttid);
    }

    public Mtop logSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
        return this;
    }

    public Mtop registerDeviceId(String deviceId) {
        SDKConfig.getInstance().setGlobalDeviceId(deviceId);
        return this;
    }

    /**
     * Later calls that need the session carry this sid, and their signature uses the ecode.
     */
    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        SDKConfig.getInstance().setGlobalSession(sid, ecode, userId);
        return this;
    }

    public Mtop logout() {
        SDKConfig.getInstance().setGlobalSession(null, null, null);
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        MtopSDK.switchEnvMode(envMode);
        return this;
    }
}
