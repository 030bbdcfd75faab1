package anetwork.channel.persistent;

/**
 * Gives the url the persistent link reconnects to; null or empty means no reconnect.
 */
public interface IRetryCallback {
    String getRetryURL();
}
