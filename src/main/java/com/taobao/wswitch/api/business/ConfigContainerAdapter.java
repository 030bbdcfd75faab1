/*
 * Gives callers a singleton, observable front end to a cross-process config-center service, so
 * they can register config groups, read single values or whole groups, and hear about updates. The
 * service is looked up on a one-thread executor, and a putIfAbsent key in SERVICE_INIT_LOCK lets
 * only one lookup be pending at a time. Until a lookup succeeds, the accessors only start another
 * lookup and return the caller's default or null. Group names given to init in the meantime are
 * queued and merged into the next init call that finds the service. init(Context) has to run
 * first, because without a context there is no lookup and no broadcast receiver, whose update
 * broadcasts are passed on to observers.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.api.util.LogUtil;
import com.taobao.wswitch.api.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * 框架客户直接使用的类方法封装如下 提供方法：1、添加groupname: addExtraGroup(String appKey, String groupName, boolean isPrd);或者批量添加addIntentActionGroupNames
 *           2、根据groupname和key获取config:getConfig(String groupName,String key,String defaultValue) ；
 *           3、根据groupname获取config:getConfigContent(String groupName)
 * 
 */
public class ConfigContainerAdapter extends Observable {
	/**
	 * Static, so the lookup task and receiver registration read whichever context the last
	 * init(Context) call stored; while it is null, initService and
	 * registerDefaultBoradcastReceiver do nothing.
	 */
	private static Context context;

	/**
	 * 异步服务初始化一个（保作所有业务方式使用此跨进程通知）
	 */
	private static volatile IConfigCenterService configCenterService;

	/**
	 * 单例对象
	 */
	private static ConfigContainerAdapter instance = new ConfigContainerAdapter();

	/**
	 * 缓存intentactionName, 用于多appkey覆盖updateReceiver
	 */
	private String defaultIActionName = null;

	/**
	 * 当前已注册的广播receiver
	 */
	private ConfigContainertDefaultReceiver defaultReceiver = null;

	/**
	 * 异步初始化锁的key
	 */
	private static final String SERVICE_INIT_LOCK_KEY = "configCenterService";

	/**
	 * 异步加载锁（为了保证这个类的所有使用方不兵分多路创建多个service导致线程浪费，其他方进来发现已经有人创建就不再创建）
	 */
	private static final ConcurrentHashMap<String, Object> SERVICE_INIT_LOCK = new ConcurrentHashMap<String, Object>(1);

	/**
	 * Bounds the waiting queue, and also caps how many names one init call drains from it; offer
	 * returns false on a full queue, so names beyond 1000 are dropped.
	 */
	private static final int WAITE_INIT_GROUP_NAMES_CAPACITY = 1000;

	/**
	 * 在service可用之前的group name缓存（service可用后的初始化会从这个缓存里面取出group name作为初始化一部分）
	 */
	private static final BlockingQueue<String> WAITE_INIT_GROUP_NAMES = new LinkedBlockingQueue<String>(WAITE_INIT_GROUP_NAMES_CAPACITY);

	/**
	 * A single worker thread, so lookups submitted by this instance run one after another and
	 * never on the caller's thread.
	 */
	ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "CONFIG_CONTAINER-ADAPTER-INIT-SERVICE-" + System.currentTimeMillis());
		}
	});

	/**
	 * The receiver reaches observers through this accessor, so observers must be added to the
	 * instance it returns.
	 */
	public synchronized static ConfigContainerAdapter getInstance() {
		if (instance == null) {
			instance = new ConfigContainerAdapter();
		}
		return instance;
	}

	/**
	 * 初始化service
	 */
	private void initService(final Context context) {
		// Does nothing once the service is known or while no context exists, which makes repeated
		// calls from the accessors cheap.
		if (context != null && configCenterService == null) {
			/**
			 * 判断是否已经创建，是否已经有建立的那个异步task了，对属性加线程锁，保证仅有一个线程能进入条件体
			 */
			if (SERVICE_INIT_LOCK.putIfAbsent(SERVICE_INIT_LOCK_KEY, new Object()) == null) {
				/**
				 * 异步建立service 避免在主线程建立
				 */
				EXECUTOR_SERVICE.submit(new Runnable() {

					@Override
					public void run() {
						// The task reads the static context rather than the captured parameter, so
						// a context replaced before the task runs is the one used.
						try {
							// 重新给configCenterService赋值
							configCenterService = Services.get(ConfigContainerAdapter.context, IConfigCenterService.class);
						} catch (Throwable e) {
							LogUtil.Loge("ConfigContainer", "ConfigContainerAdapter init service failed" + e.getMessage());
						} finally {
							// The key is released only when no service was obtained, so a later
							// initService call can submit a new lookup; after a success the key
							// stays and no more tasks are submitted.
							if (configCenterService == null) {
								SERVICE_INIT_LOCK.remove(SERVICE_INIT_LOCK_KEY);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化服务
	 * 
	 * @param context
	 */
	public void init(Context context) {
		if (context != null) {
			// Replaces the shared static context for all callers and then starts the service
			// lookup with it.
			this.context = context;
			initService(this.context);
		}
	}

	/**
	 * The accessors use this to retry the lookup with the stored context; it is a no-op if
	 * init(Context) never supplied one.
	 */
	private void init() {
		initService(context);
	}

	/**
	 * 通知观察者
	 */
	private void notifyRegisteredObservers() {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// the flag afterwards, so both calls are needed on each update.
		setChanged();
		notifyObservers();
	}

	/**
	 * 初始化container参数
	 * 
	 * @param appKey
	 * @param deviceId
	 * @param appVersion
	 * @param groupNames
	 * @param isPrd
	 */
	public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) {
		// A null or empty array returns before any receiver is registered or lookup started.
		if(groupNames ==null || groupNames.length == 0){
			return;
		}
		try {
			// The receiver is re-registered on every call, even when the service is still missing,
			// so update broadcasts can arrive before the remote init has run.
			LogUtil.Loge("ConfigContainer", "ConfigContainerAdapter init entry");
			{
				// 注册广播监听器
				registerDefaultBoradcastReceiver(appKey);
			}
			// With no service the names are only queued and a lookup is started; the remote init
			// does not happen until a later call to this method finds the service.
			if (configCenterService == null) {
				for(String groupName: groupNames){
					if (groupName != null) {
						WAITE_INIT_GROUP_NAMES.offer(groupName);
					}
				}
				init();
				LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init fail! service is null!");
				return;
			} else {
				LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init start:" + System.currentTimeMillis());
				// Copied into an ArrayList because the list from Arrays.asList has a fixed size
				// and would reject add.
				List<String> initGroupNames = new ArrayList<String>(Arrays.asList(groupNames));
				if (!WAITE_INIT_GROUP_NAMES.isEmpty()) {
					// Drains queued names after the caller's own; for example, groupNames [x] with
					// a, b and c queued sends [x, a, b, c].
					for (int i = 0; i < WAITE_INIT_GROUP_NAMES_CAPACITY; i++) {
						String nouseGroupName = WAITE_INIT_GROUP_NAMES.poll();
						if (nouseGroupName == null) {
							break;
						}
						initGroupNames.add(nouseGroupName);
					}
				} 
				configCenterService.init(appKey, deviceId, appVersion, isPrd, initGroupNames.toArray(new String[initGroupNames.size()]));
			}
		} catch (Throwable e) {
			// Catches Throwable, so a RemoteException from the proxy or any runtime failure is
			// logged and the method still returns normally.
			LogUtil.Loge("ConfigContainer", "configCenterService init exception,appKey:" + appKey + ",deviceId:" + deviceId + ",appVersion:" + appVersion + ",groupNames:"
					+ groupNames + ",isPrd" + isPrd + ",detail:" + e.getMessage());
		}
		LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init stop:" + System.currentTimeMillis());
	}

	/**
	 * 添加一个Group
	 * 
	 * @param groupName
	 */
	public void addExtraGroup(String appKey, String groupName, boolean isPrd) {
		if (configCenterService == null) {
			init();
			return;
		}
		try {
			configCenterService.addExtraGroup(appKey, groupName, isPrd);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService addExtraGroup exception,appKey:" + appKey + ",groupName" + groupName + ",detail:" + e.getMessage());
		}
	}

	/**
	 * Returns defaultValue when the service is missing or the remote call throws; otherwise it
	 * returns whatever the remote getConfigRecommend returns, which it receives the default to
	 * choose from.
	 */
	public String getConfig(String appKey, String groupName, String key, String defaultValue) {
		if (configCenterService == null) {
			init();
			return defaultValue;
		}
		String value = defaultValue;
		try {
			value = configCenterService.getConfigRecommend(appKey, groupName, key, defaultValue);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:" + appKey + ",groupName" + groupName + ",key:" + key + ",detail:" + e.getMessage());
		}
		return value;
	}

	/**
	 * 根据key,groupName获取对应的数据
	 * 
	 * @param groupName
	 * @param key
	 * @return
	 */
	@Deprecated
	public String getConfig(String groupName, String key, String defaultValue) {
		// Same fallback rules as the appKey variant, but it calls the remote getConfig, which
		// takes no appKey.
		if (configCenterService == null) {
			init();
			return defaultValue;
		}
		String value = defaultValue;
		try {
			value = configCenterService.getConfig(groupName, key, defaultValue);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:" + groupName + ",key:" + key + ",detail:" + e.getMessage());
		}
		return value;
	}

	/**
	 * 根据groupname获取这个group下面所有配置项
	 * 
	 * @param groupName
	 * @return
	 */
	public Config getConfigContent(String groupName) {
		// Returns null when there is no service, when the remote call fails or returns blank text,
		// or when the JSON does not parse as Config.
		if (configCenterService == null) {
			init();
			return null;
		}
		String contents = null;
		Config config = null;
		try {
			contents = configCenterService.getConfigContent(groupName);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:" + groupName + ",detail:" + e.getMessage());
		}
		// A failed remote call leaves contents null, so it falls through to return null.
		if (!StringUtils.isBlank(contents)) {
			try {
				config = JSON.parseObject(contents, Config.class);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + contents + ",detail:" + e.getMessage());
			}
		}
		return config;
	}

	/**
	 * 根据groupname获取这个group下面所有配置项
	 * 
	 * @param groupName
	 * @return
	 */
	public Config getConfigContent(String appKey, String groupName) {
		// Same null cases as the single-argument variant; the remote call is
		// getConfigContentRecommand with the appKey.
		if (configCenterService == null) {
			init();
			return null;
		}
		String contents = null;
		Config config = null;
		try {
			contents = configCenterService.getConfigContentRecommand(appKey, groupName);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:" + appKey + ",groupName:" + groupName + ",detail:" + e.getMessage());
		}
		if (!StringUtils.isBlank(contents)) {
			try {
				config = JSON.parseObject(contents, Config.class);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + contents + ",detail:" + e.getMessage());
			}
		}
		return config;
	}

	/**
	 * 注册广播receiver
	 */
	private void registerDefaultBoradcastReceiver(String appKey) {
		// With no stored context there is no registration, so no updates reach observers.
		if (context != null) {
			/**
			 * 如果为空则取默认的iActionName
			 */
			String iActionName = getDefaultIActionName(appKey);
			IntentFilter filter = new IntentFilter();
			// Unregisters the previous receiver first so only one stays registered; an
			// IllegalArgumentException, thrown when it is not registered, is logged and ignored.
			if (defaultReceiver != null) {
				try {
					context.unregisterReceiver(defaultReceiver);
				} catch (IllegalArgumentException e) {
					LogUtil.Loge("ConfigContainer", "unregisterReceiver exception,detail:" + e.getMessage());
				}
			}
			ConfigContainertDefaultReceiver configContainerDefaultReceiver = new ConfigContainertDefaultReceiver(iActionName);
			filter.addAction(iActionName);
			context.registerReceiver(configContainerDefaultReceiver, filter);
			defaultReceiver = configContainerDefaultReceiver;
		}
	}

	/**
	 * 获得默认的intent action name 当这个key值为空，没有自定义iActionName指定 存在缓存中则从缓存中取 缓存中不存在，则从
	 * 函数中获取再加入缓存 返回缓存 不为空，直接取缓存
	 * 
	 * @return
	 */
	private String getDefaultIActionName(String key) {
		// A blank key gets the generic action name, which is not cached. The first non-blank key
		// is cached and reused, so calls with "a" and then "b" both get the name ending "_a".
		if (StringUtils.isBlank(key)) {
			return getIActionNameByAppKey(key);
		}
		if (StringUtils.isBlank(defaultIActionName)) {
			defaultIActionName = getIActionNameByAppKey(key);
		}
		return defaultIActionName;
	}

	/**
	 * 广播Receiver
	 */
	class ConfigContainertDefaultReceiver extends BroadcastReceiver {

		/**
		 * Holds the action name it was registered for, so that name is the only one it passes on.
		 */
		public ConfigContainertDefaultReceiver(String intentActionName) {
			super();
			this.INTENT_ACTION_NAME = intentActionName;
		}

		/**
		 * 自定义的intentActionName
		 */
		private String INTENT_ACTION_NAME = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.Logw("ConfigContainer", "remotebusiness ConfigContainerReceiver onReceive");
			if (intent != null) {
				String action = intent.getAction();
				LogUtil.Logw("ConfigContainer", "action : " + action);
				// The action is compared case-insensitively, and observers are notified through
				// the singleton rather than the enclosing instance.
				if (!StringUtils.isBlank(action) && action.equalsIgnoreCase(this.INTENT_ACTION_NAME)) {
					getInstance().notifyRegisteredObservers();
				}
			}
		}

	}

	private static String getIActionNameByAppKey(String appKey) {
		// A blank appKey gives the base action name; any other key is appended after an
		// underscore, so "k1" gives the base name plus "_k1".
		String intentActionName = StringUtils.isBlank(appKey) ? "com.taobao.taobao.config.update.notify" : "com.taobao.taobao.config.update.notify_" + appKey;
		return intentActionName;
	}

	/**
	 * 将指定的key的内容转成list返回
	 * 
	 * @param groupName
	 *            key所在的groupName
	 * @param key
	 *            要取值的key
	 * @param defaultValue
	 *            取不到时的默认值
	 * @return
	 */
	public List<String> getConfigListByKey(String appKey, String groupName, String key, String defaultValue) {
		// Gets the raw value through getConfig, so the same default fallbacks apply; blank content
		// returns an empty list.
		List<String> vList = new ArrayList<String>();
		String content = getConfig(appKey, groupName, key, defaultValue);
		if (StringUtils.isBlank(content)) {
			return vList;
		}
		// 将content(json格式的数组)转成list返回
		try {
			// Parses a JSON array of strings, for example ["a","b"] into [a, b]; if parsing fails,
			// the empty list is kept.
			vList = (List<String>) JSON.parseObject(content, new TypeReference<List<String>>() {
			});
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "string value to list action fail! content:" + content + ",detail:" + e.getMessage());
		}
		return vList;
	}

	/**
	 * 将key的内容转为map返回
	 * 
	 * @param groupName
	 *            key所在的groupName
	 * @param key
	 *            要取值的key
	 * @param defaultValue
	 *            取不到时的默认值
	 * @return
	 */
	public Map<String, String> getConfigMapByKey(String appKey, String groupName, String key, String defaultValue) {
		// Blank content returns an empty map; otherwise it parses a JSON object such as {"k":"v"},
		// and keeps the empty map if parsing fails.
		Map<String, String> vMap = new HashMap<String, String>();
		String content = getConfig(appKey, groupName, key, defaultValue);
		if (StringUtils.isBlank(content)) {
			return vMap;
		}
		// 将content(json格式的kv对)转成map返回
		try {
			vMap = (Map<String, String>) JSON.parseObject(content, new TypeReference<Map<String, String>>() {
			});
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "string value to map action fail! content:" + content + ",detail:" + e.getMessage());
		}
		return vMap;

	}

	/**
	 * 添加对应action的groupnames
	 * 
	 * @param groupNames
	 */
	public void addIntentActionGroupNames(String[] groupNames) {
		// A null or empty array does nothing, not even a lookup attempt.
		if (groupNames != null && groupNames.length > 0) {
			if (configCenterService == null) {
				init();
				return;
			}
			try {
				configCenterService.addIntentActionGroupNames(groupNames);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService addIntentActionGroupNames exception,groupNames:" + groupNames + ",detail:" + e.getMessage());
			}
		}
	}

	/**
	 * 根据groupName获得对应的自定义的intentationname
	 * 
	 * @param groupName
	 * @return
	 */
	public String getIntentActionNameByGroupName(String groupName) {
		String intentActionName = null;
		// A blank group name returns null without starting a lookup; null is also returned while
		// there is no service or when the remote call throws.
		if (!StringUtils.isBlank(groupName)) {
			if (configCenterService == null) {
				init();
				return intentActionName;
			}
			try {
				intentActionName = configCenterService.getIntentActionNameByGroupName(groupName);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService getIntentActionNameByGroupName exception,groupName:" + groupName + ",detail:" + e.getMessage());
			}
		}
		return intentActionName;
	}

    /**
     * 上报本地配置
     */
    public void reportLocalConfig() {
        // Catches Throwable, unlike most accessors here, which catch only Exception.
        if (configCenterService == null) {
            init();
            return;
        }
        try {
            configCenterService.reportLocalConfig();
        } catch (Throwable e) {
            LogUtil.Loge("ConfigContainer", "configCenterService reportLocalConfig an exception occurred, " + e.getMessage());
        }
    }
}
