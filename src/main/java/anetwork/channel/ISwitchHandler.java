package anetwork.channel;

/**
 * Supplies switch values of the config centre to the network library.
 */
public interface ISwitchHandler {

    String getSwitch(String configKey, String key, String defaultValue);
}
