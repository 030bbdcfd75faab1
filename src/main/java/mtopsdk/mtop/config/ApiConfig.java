/*
 * Holds one API's configuration as a serializable record: the name and version that identify the
 * API, the environment the record belongs to, a version string for the configuration, and a map of
 * string items read through getConfigItem.
 */
package mtopsdk.mtop.config;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * API接口配置实体
 *
 */
public class ApiConfig implements Serializable {

    private static final long serialVersionUID = -1470374845723085222L;

    // 配置版本
    public String configVersion;


    //应用环境
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;

    // api名
    public String apiName;

    // api版本
    public String apiVersion;

    // 配置项
    public Map<String, String> configItems;


    public ApiConfig() {
    }

    /**
     * 实例化ApiConfig
     *
     * @param apiName    api接口名
     * @param apiVersion api接口版本
     * @param envMode    api接口环境
     */
    public ApiConfig(String apiName, String apiVersion, EnvModeEnum envMode) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.envMode = envMode;
    }


    /**
     * Returns null without touching the map when no items are set or the key is blank. Otherwise
     * it returns what the map holds for the key, which is also null when the key is absent.
     */
    public String getConfigItem(String key) {

        return (this.configItems == null || StringUtils.isBlank(key)) ? null : this.configItems.get(key);
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);

        builder.append("ApiConfig [");
        builder.append(" configVersion=").append(this.configVersion);
        builder.append(", envMode=").append(this.envMode);
        builder.append(", apiName=").append(this.apiName);
        builder.append(", apiVersion=").append(this.apiVersion);
        builder.append(", configItems=").append(this.configItems);
        builder.append("]");

        return builder.toString();
    }

}
