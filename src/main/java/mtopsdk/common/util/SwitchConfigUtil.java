package mtopsdk.common.util;

import anetwork.channel.config.SwitchConfigCenter;

public class SwitchConfigUtil {

    /**
     * A switch value of the config centre group, or defaultValue when none is known.
     */
    public static String getSwitchConfig(String groupName, String key, String defaultValue) {
        return SwitchConfigCenter.getInstance().getSwitchConfig(groupName, key, defaultValue);
    }
}
