/*
 * Stand-in for the config centre: the service that com.taobao.wswitch's ConfigContainerAdapter
 * binds (action com.taobao.wswitch.api.service.IConfigCenterService), with its server. It keeps
 * config groups per app key from its data file (the setting configcenter.data, else
 * stubs/configcenter/data.json) and answers the adapter's calls from them. A group is loaded the
 * first time a client asks for it (init, addExtraGroup or a read); once it is loaded, a group whose
 * update action was asked for (addIntentActionGroupNames) has that action broadcast:
 * "com.taobao.taobao.config.update.notify_" and the group name. A value that is not a string in
 * the file is handed on as its JSON text.
 */
package configcenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wswitch.api.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenterService extends Service {
    private static final String TAG = "ConfigCenterService";
    private static final String ACTION_PREFIX = "com.taobao.taobao.config.update.notify_";

    /** App key -> group -> key -> value, as in the data file. */
    private JSONObject appKeys = new JSONObject();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private final Set<String> actionGroups = ConcurrentHashMap.newKeySet();
    /** The app key given to init, for the calls that name none. */
    private volatile String appKey;

    private final IConfigCenterService.Stub binder = new IConfigCenterService.Stub() {
        @Override
        public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) {
            ConfigCenterService.this.appKey = appKey;
            if (groupNames != null) {
                for (String groupName : groupNames) {
                    load(groupName);
                }
            }
        }

        @Override
        public void addExtraGroup(String appKey, String groupName, boolean isPrd) {
            load(groupName);
        }

        @Override
        public String getConfigRecommend(String appKey, String groupName, String key, String defaultValue) {
            String value = group(appKey, groupName).getString(key);
            return value != null ? value : defaultValue;
        }

        @Override
        public String getConfig(String groupName, String key, String defaultValue) {
            return getConfigRecommend(appKey, groupName, key, defaultValue);
        }

        @Override
        public String getConfigContent(String groupName) {
            return getConfigContentRecommand(appKey, groupName);
        }

        @Override
        public String getConfigContentRecommand(String appKey, String groupName) {
            JSONObject items = group(appKey, groupName);
            Map<String, String> content = new HashMap<String, String>();
            for (String key : items.keySet()) {
                content.put(key, items.getString(key));
            }
            Config config = new Config();
            config.setName(groupName);
            config.setContent(content);
            return JSON.toJSONString(config);
        }

        @Override
        public void addIntentActionGroupNames(String[] groupNames) {
            if (groupNames != null) {
                for (String groupName : groupNames) {
                    actionGroups.add(groupName);
                }
            }
        }

        @Override
        public String getIntentActionNameByGroupName(String groupName) {
            return actionGroups.contains(groupName) ? ACTION_PREFIX + groupName : null;
        }

        @Override
        public void reportLocalConfig() {
            Log.i(TAG, "groups loaded here: " + loaded);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        String path = System.getProperty("configcenter.data", "stubs/configcenter/data.json");
        try {
            appKeys = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "no config data at " + path, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The group's items for the app key (empty when it has none); loads the group on first ask. */
    private JSONObject group(String appKey, String groupName) {
        load(groupName);
        JSONObject groups = appKey == null ? null : appKeys.getJSONObject(appKey);
        JSONObject items = groups == null || groupName == null ? null : groups.getJSONObject(groupName);
        return items != null ? items : new JSONObject();
    }

    private void load(String groupName) {
        if (groupName != null && loaded.add(groupName) && actionGroups.contains(groupName)) {
            sendBroadcast(new Intent(ACTION_PREFIX + groupName));
        }
    }
}
