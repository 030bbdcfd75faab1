/*
 * Saves and reads string config items in private SharedPreferences, one file per store name, each
 * item under prefix plus key. getAllConfigItemsByPrefix strips the prefix off again. All access
 * goes through the one eager instance. A null context, a blank store name or a blank key makes a
 * call do nothing and return false or null.
 */
package mtopsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Persistent config items kept in SharedPreferences: one preferences file per store name, each
 * item saved under prefix + key.
 */
public class ConfigStoreManager {

    private static final ConfigStoreManager instance = new ConfigStoreManager();

    public static ConfigStoreManager getInstance() {
        return instance;
    }

    public boolean saveConfigItem(Context context, String storeName, String prefix, String key, String value) {
        if (context == null || StringUtils.isBlank(storeName) || StringUtils.isBlank(key)) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit();
        // A null prefix means the bare key; getConfigItem follows the same rule, so an item saved
        // with a prefix and key is read back with the same pair.
        editor.putString(prefix == null ? key : prefix + key, value);
        // commit writes to disk synchronously and reports whether the write succeeded, so this can
        // block the calling thread.
        return editor.commit();
    }

    public String getConfigItem(Context context, String storeName, String prefix, String key) {
        if (context == null || StringUtils.isBlank(storeName) || StringUtils.isBlank(key)) {
            return null;
        }
        return context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getString(prefix == null ? key : prefix + key, null);
    }

    /**
     * Every item whose key starts with the prefix, keyed by the rest of the key.
     */
    public Map<String, String> getAllConfigItemsByPrefix(Context context, String storeName, String prefix) {
        if (context == null || StringUtils.isBlank(storeName)) {
            return null;
        }
        String start = prefix == null ? "" : prefix;
        Map<String, String> items = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(storeName, Context.MODE_PRIVATE).getAll().entrySet()) {
            // With a null prefix every string item comes back under its full key, and non-string
            // values in the same file are skipped; e.g. prefix "p_" and stored key "p_host" give
            // "host".
            if (entry.getKey().startsWith(start) && entry.getValue() instanceof String) {
                items.put(entry.getKey().substring(start.length()), (String) entry.getValue());
            }
        }
        return items;
    }
}
