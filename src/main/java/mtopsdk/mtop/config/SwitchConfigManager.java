/*
 * Loads switch settings and per-API configurations into the shared SwitchConfig singleton and
 * keeps them current. initConfigReceiverAndLoadLocalConfig is the startup path: it registers
 * broadcast receivers for switch changes and check-code validation, then reads the remote switch
 * values through ConfigContainer and the persisted ApiConfig records into memory. Later switch
 * broadcasts call the public update methods again. updateAndStoreApiConfig applies one ApiConfig
 * in memory and writes it to the local store on a pool thread, under a key prefix that includes
 * the app version.
 */
package mtopsdk.mtop.config;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wswitch.business.ConfigContainer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.antiattack.CheckCodeValidateReceiver;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.dispatch.DispatchConfigManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * 开关管理类
 * 
 */
public class SwitchConfigManager {
    
    private final static String TAG = "mtopsdk.SwitchConfigManager";
    
    /**
     * 单例模式
     */
    private volatile static SwitchConfigManager instance = null;
    
    /**
     * 广播接收器的引用
     */
    private static SwitchConfigReceiver switchConfigReceiver  = null;
    
    /**
     * 广播接收器的引用
     */
    private static CheckCodeValidateReceiver checkCodeValidateReceiver  = null;
    
    private SwitchConfigManager(){}
    
    /**
     * Double-checked locking: the unsynchronized check skips the lock once an instance exists, and
     * the second check inside the lock keeps two racing threads from each creating one.
     */
    public static SwitchConfigManager getInstance(){
        if(null == instance){
            synchronized(SwitchConfigManager.class) {
                if(null == instance){
                    instance = new SwitchConfigManager();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * 注册开关配置的广播接收器
     */
    @SuppressWarnings("deprecation")
    private void registerSwitchConfigReceiver(){
    	try{
			// The mapping for the switch group is added before its action name is looked up below,
			// and it is added even when no context turns out to be set.
			ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_android_switch"});
            Context context = SDKConfig.getInstance().getGlobalContext();
            if(context == null){
                TBSdkLog.e(TAG,"[registerSwitchConfigReceiver] Context is null");
                return;
            }

            String actionName = ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch");
            // Without a resolved action name there is nothing to filter on, so no receiver is
            // created or registered.
            if (StringUtils.isBlank(actionName)) {
                TBSdkLog.e(TAG, "[registerSwitchConfigReceiver] actionName is blank");
                return;
            }
			
			IntentFilter intentFilter = new IntentFilter(actionName);
            switchConfigReceiver = new SwitchConfigReceiver();
            context.registerReceiver(switchConfigReceiver, intentFilter);
            TBSdkLog.d(TAG, "registerSwitchConfigReceiver succeed.actionName=" + actionName);
		} catch (Throwable t) {
			// Any failure is only logged, so startup continues without live switch updates.
			TBSdkLog.e(TAG, "registerSwitchConfigReceiver failed ---" + t.toString());
		}
    }
    
    /**
     * 反爬虫—— 注册重发请求校验码广播接收
     */
    private void registerAntiAttackCheckCodeValidateReceiver() {
        try {
            Context context = SDKConfig.getInstance().getGlobalContext();
            if (context == null) {
                TBSdkLog.e(TAG, "[registerAntiAttackCheckCodeReceiver] Context is null");
                return;
            }
            // This filter uses a fixed action string, unlike the switch receiver, whose action
            // name comes from ConfigContainer.
            IntentFilter filter = new IntentFilter("mtopsdk.mtop.antiattack.checkcode.validate.broadcast_action");
            checkCodeValidateReceiver = new CheckCodeValidateReceiver();
            context.registerReceiver(checkCodeValidateReceiver, filter);
            TBSdkLog.d(TAG, "registerAntiAttackCheckCodeReceiver succeed.actionName=mtopsdk.mtop.antiattack.checkcode.validate.broadcast_action");
        } catch (Throwable t) {
            TBSdkLog.e(TAG, "registerAntiAttackCheckCodeReceiver failed --- " + t.toString());
        }
    }
    
    /**
     * 初始化本地开关配置参数，如：对哪些API开关安全密钥签名，对哪些API校验返回数据签名
     */
    private void initLoaclSwitchSetting(){
    	// The per-API lock intervals are not parsed here; SwitchConfigReceiver parses them when a
    	// switch broadcast arrives.
    	updateSecurityAppKeyApiList();
    	updateValidateRespSignApiList();
    	TBSdkLog.d(TAG, "initLoaclSwitchSetting succeed.");
    }
    
    /**
     * 初始化注册广播接收器和本地配置数据
     */
    public void initConfigReceiverAndLoadLocalConfig(){
    	// Receivers are registered before the local settings are read. The two registration
    	// methods of this class log their own failures, so the loading steps below still run.
    	DispatchConfigManager.loadDispatchConfig();
    	CacheConfigManager.getInstance().initCacheConfigReceiverRegister();    // 注册缓存配置的广播接收器
        registerSwitchConfigReceiver();    // 注册开关配置的广播接收器
        // [反爬虫]
        registerAntiAttackCheckCodeValidateReceiver();
        // 初始化本地配置到运行期内存
        CacheConfigManager.getInstance().initLoaclCacheSetting();
        initLoaclSwitchSetting();
        // Persisted ApiConfig records are applied last, after the switch lists.
        initLocalApiConfigSetting();
    }
    
    /**
     * 解析判断是否有单独接口锁时间配置
     */
    public void updateIndividualApiLockIntervalMap() {
        TBSdkLog.d(TAG, "updateIndividualApiLockIntervalMap called");

        String intervalStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
                "mtopsdk_android_switch", "individualApiLockInterval", "");

        Map<String, String> intervalMap = SwitchConfig.getInstance().getIndividualApiLockIntervalMap();
        if (!intervalMap.isEmpty()) {
            // The shared map is cleared before parsing, so a blank or unparsable config leaves it
            // empty rather than keeping old entries.
            intervalMap.clear();
        }
        // 2.解析以及更新单独接口锁时间集合
        if (!StringUtils.isBlank(intervalStr)) {
            try {
                // Expects a JSON object of string values; for example {"Mtop.Foo":"10"} becomes
                // the entry mtop.foo -> 10. Keys are stored lowercased, and blank keys are
                // dropped.
                Map<String, String> intervalTmpMap = JSON.parseObject(intervalStr, new TypeReference<Map<String, String>>() {
                });
                if (intervalTmpMap != null) {
                    for (Map.Entry<String, String> entry : intervalTmpMap.entrySet()) {
                        if(StringUtils.isNotBlank(entry.getKey())){
                            intervalMap.put(entry.getKey().toLowerCase(), entry.getValue());
                        }
                    }
                }
            } catch (Throwable e) {
                // A parse error is only logged, and the success message below is still written
                // afterwards.
                TBSdkLog.e(TAG,"[updateIndividualApiLockIntervalMap] deSerialize intervalStr error.---" + e.toString());
            }
            
            TBSdkLog.d(TAG,"[updateIndividualApiLockIntervalMap]parse and update individual ApiLock Interval Map succeed");
        }
    }

    /**
     * 解析安全密钥列表配置
     */
    public void updateSecurityAppKeyApiList() {
        // Unlike the other two update methods, this one never clears the security set. Names from
        // includeApiList are added to what it already holds, then names from excludeApiList are
        // removed, so an exclusion wins. For example, include ["A.B","C"] with exclude ["c"]
        // leaves a.b added and c removed. A name later dropped from the include list stays in the
        // set unless it is excluded.
        TBSdkLog.d(TAG, "updateSecurityAppKeyApiList called");
        // 1.解析并配置 开启安全密钥签名接口列表
        String includeAppKeyJsonStr = ConfigContainer
                .getInstance()
                .getConfig(SDKConfig.getInstance().getGlobalAppKey(),
                        "mtopsdk_android_switch", "includeApiList", "");
        if (StringUtils.isNotBlank(includeAppKeyJsonStr)) {
            try {
                // Each array is parsed in its own try, so a malformed include list still lets the
                // exclude list be applied. Null elements are skipped, and names are lowercased
                // before use.
                List<String> appKeyJsonList = JSON.parseArray(includeAppKeyJsonStr, String.class);
                if (appKeyJsonList != null && !appKeyJsonList.isEmpty()) {
                    for (String apiItem : appKeyJsonList) {
                        if (apiItem != null)  {
                            SwitchConfig.getInstance().getSecurityApiSets().add(apiItem.toLowerCase());
                        }
                    }
                    TBSdkLog.d(TAG, "parse and include security appkey apiList succeed");
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG,"[updataSecurityAppKeyApiList]parse and include security appkey apiList error ---"+ e.toString());
            }
        }
        // 2.解析并配置 关闭安全密钥签名接口列表
        String excludeAppKeyJsonStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
                        "mtopsdk_android_switch", "excludeApiList", "");
        
        
        if (StringUtils.isNotBlank(excludeAppKeyJsonStr)) {
            try {
                List<String> appKeyJsonList = JSON.parseArray(excludeAppKeyJsonStr, String.class);
                if (appKeyJsonList != null && !appKeyJsonList.isEmpty()) {
                    for (String apiItem : appKeyJsonList) {
                        if (apiItem != null)  {
                            SwitchConfig.getInstance().getSecurityApiSets().remove(apiItem.toLowerCase());
                        }
                    }
                    TBSdkLog.d(TAG, "parse and exclude security appkey apiList succeed");
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG,"[updataSecurityAppKeyApiList]parse and exclude security appkey apiList error ---"+ e.toString());
            }
        }
    }
    
    /**
     * 解析验证返回数据签名的API列表配置
     */
    public void updateValidateRespSignApiList() {
        TBSdkLog.d(TAG, "updateValidateRespSignApiList called");
        try{
            String jsonStr = ConfigContainer.getInstance().getConfig(SDKConfig
                    .getInstance().getGlobalAppKey(), "mtopsdk_android_switch", "validateRespSignApiList", "");
            Set<String> apiSets = SwitchConfig.getInstance().getValidateRespSignApiSets();
            if (!apiSets.isEmpty()) {
            	// The set is rebuilt from scratch: once it is cleared, a blank config or a parse
            	// failure leaves it empty.
            	apiSets.clear();
            }
            if (!StringUtils.isBlank(jsonStr)) {
                // For example, ["Mtop.A", null] yields the single entry mtop.a.
                List<String> apiList = JSON.parseArray(jsonStr, String.class);
                if (apiList != null && !apiList.isEmpty()) {
	                for (String apiItem : apiList) {
	                    if (apiItem != null){
	                    	apiSets.add(apiItem.toLowerCase());
	                    }
	                }
                    TBSdkLog.d(TAG, "[updateValidateRespSignApiList]parse and update validate response sign apiList succeed");
                }
            }
        }catch(Throwable e){
            TBSdkLog.e(TAG, "[updateValidateRespSignApiList]parse and update validate response sign apiList error ---" + e.toString());
        }
    }
    
    
    /**
     * 更新SwitchConfig 中ApiConfig内容并持久化存储
     */
    public void updateAndStoreApiConfig(final ApiConfig apiConfig){
        
        // A record without a configVersion is ignored entirely, neither applied nor stored.
        if(apiConfig == null || apiConfig.configVersion == null){
            return;
        }
        
        // The key is built from name and version by StringUtils.concatStr2LowerCase. If it comes
        // out blank, nothing is applied or stored.
        final String apiKey = StringUtils.concatStr2LowerCase(apiConfig.apiName, apiConfig.apiVersion);
        
        if(StringUtils.isBlank(apiKey)){
            return;
        }

        //更新内存中的API 设置
        if(SDKConfig.getInstance().getGlobalEnvMode() == apiConfig.envMode){
            SwitchConfig.getInstance().setApiConfig(apiKey, apiConfig);
            if(TBSdkLog.isPrintLog()){
                TBSdkLog.d(TAG,"[updataAndStoreApiConfig]updata runtime apiconfig,apiKey=" + apiKey +",apiconfig="+apiConfig.toString());
            }
        }
        
        //本地持久化存储
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    String apiConfigJson = JSON.toJSONString(apiConfig);
                    if(StringUtils.isNotBlank(apiConfigJson)){
                       // The record is stored in MtopConfigStore under the version-dependent
                       // prefix and apiKey, and initLocalApiConfigSetting reads records back by
                       // that same prefix.
                       ConfigStoreManager.getInstance().saveConfigItem(SDKConfig.getInstance().getGlobalContext(), 
                                                                          "MtopConfigStore", getApiConfigStorePrefixName(), apiKey, apiConfigJson);
                       if(TBSdkLog.isPrintLog()){
                            TBSdkLog.d(TAG,"[updataAndStoreApiConfig]store apiconfig succeed,apiKey="
                                          + apiKey +",apiConfigJson="+apiConfigJson);
                        }
                    }
                }catch(Exception e){
                    TBSdkLog.e(TAG,"[updataAndStoreApiConfig] serialize and store apiConfig error --- " + e.toString());
                   }
                }
            });
    }
    
    /**
     * 获得ApiConfig本地持久化存储的Key前缀
     */
    private String getApiConfigStorePrefixName(){
        // The prefix is API_CONFIG_STORE. followed, when an app version is set, by that version
        // and a dot. For example, version 1.2.0 gives API_CONFIG_STORE.1.2.0., so the prefix used
        // for saving and loading changes with the app version.
        StringBuilder apiConfigStorePrefixSb = new StringBuilder(32);
        apiConfigStorePrefixSb.append("API_CONFIG_STORE.");
        //append appVersion
        if(StringUtils.isNotBlank(SDKConfig.getInstance().getGlobalAppVersion())){
            apiConfigStorePrefixSb.append(SDKConfig.getInstance().getGlobalAppVersion()).append(".");
        }
        return apiConfigStorePrefixSb.toString();
    }
    
    /**
     * 初始化本地持久化存储的api配置集合
     *
     */
    private void initLocalApiConfigSetting() {
        Map<String, String> apiConfigMap = null;
        // The keys of the returned map are passed to setApiConfig exactly as they come back from
        // the store.
        apiConfigMap = ConfigStoreManager.getInstance().getAllConfigItemsByPrefix(SDKConfig.getInstance().getGlobalContext(),
                "MtopConfigStore", getApiConfigStorePrefixName());
        if (apiConfigMap == null || apiConfigMap.isEmpty()) {
            return;
        }
        EnvModeEnum globalEnvMode = SDKConfig.getInstance().getGlobalEnvMode();
        for (Map.Entry<String, String> apiConfigEntry : apiConfigMap.entrySet()) {
            try {
                // Each entry is parsed on its own, so one corrupt record is logged and skipped
                // without stopping the rest. Records of another environment stay stored but are
                // not loaded.
                ApiConfig apiConfig = JSON.parseObject(apiConfigEntry.getValue(), ApiConfig.class);
                if (apiConfig != null && globalEnvMode == apiConfig.envMode) {
                	SwitchConfig.getInstance().setApiConfig(apiConfigEntry.getKey(), apiConfig);
                }
            } catch (Exception e) {
                TBSdkLog.e(TAG, "[initLocalApiConfigSetting] parse apiConfigStr from localStore error.---" + e.toString());
            }
        }
        // This is logged even when some entries failed to parse.
        TBSdkLog.d(TAG, "[initLocalApiConfigSetting]load  apiconfigs from localStore succeed.");
    }
}
