package anetwork.channel.anet;

/**
 * Marks a spdy request callback whose session certificates are checked by the app's
 * ISslCallback (see RequestConfig.getSslContext).
 */
public interface ICertificationValidate {
}
