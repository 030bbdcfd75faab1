/*
 * Keeps the client's runtime switches in one instance created when the class loads: volatile
 * on/off flags, plus concurrent per-API collections. SPDY starts on and the SSL, unit and dispatch
 * flags start off. The per-API map and sets are handed out as the live fields themselves, so
 * whatever one holder adds or removes is seen by every other reader, and they can be filled and
 * read from several threads at once.
 */
package mtopsdk.mtop.global;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.config.ApiConfig;

/**
 * Runtime switches of the mtop client, set from the config centre (SwitchConfigManager) or the
 * debug screen.
 */
public class SwitchConfig {
    private static final SwitchConfig instance = new SwitchConfig();

    private volatile boolean globalSpdySwitchOpen = true;
    private volatile boolean globalSpdySslSwitchOpen = false;
    private volatile boolean globalUnitSwitchOpen = false;
    private volatile boolean globalAccsDispatchOpen = false;
    private final Map<String, String> individualApiLockIntervalMap = new ConcurrentHashMap<String, String>();
    /**
     * Sets backed by ConcurrentHashMap, so concurrent adds and lookups need no extra locking; like
     * the map behind them, they throw on a null element.
     */
    private final Set<String> securityApiSets = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> validateRespSignApiSets = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, ApiConfig> apiConfigMap = new ConcurrentHashMap<String, ApiConfig>();

    public static SwitchConfig getInstance() {
        return instance;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public void setGlobalSpdySwitchOpen(boolean open) {
        this.globalSpdySwitchOpen = open;
    }

    public boolean isGlobalSpdySslSwitchOpen() {
        return globalSpdySslSwitchOpen;
    }

    public void setGlobalSpdySslSwitchOpen(boolean open) {
        this.globalSpdySslSwitchOpen = open;
    }

    public boolean isGlobalUnitSwitchOpen() {
        return globalUnitSwitchOpen;
    }

    public void setGlobalUnitSwitchOpen(boolean open) {
        this.globalUnitSwitchOpen = open;
    }

    public boolean isGlobalAccsDispatchOpen() {
        return globalAccsDispatchOpen;
    }

    /**
     * Lock interval in seconds per API key ("apiname$version").
     */
    public Map<String, String> getIndividualApiLockIntervalMap() {
        return individualApiLockIntervalMap;
    }

    /**
     * API names (lower case) whose requests must be signed by the security guard.
     */
    public Set<String> getSecurityApiSets() {
        return securityApiSets;
    }

    /**
     * API keys whose replies carry a signature to check.
     */
    public Set<String> getValidateRespSignApiSets() {
        return validateRespSignApiSets;
    }

    public void setApiConfig(String apiKey, ApiConfig apiConfig) {
        // The null check is needed because ConcurrentHashMap throws on a null key or value; a
        // second config for the same key replaces the first.
        if (apiKey != null && apiConfig != null) {
            apiConfigMap.put(apiKey, apiConfig);
        }
    }
}
