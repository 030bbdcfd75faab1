package anetwork.channel.anet;

/**
 * A stream callback that also wants the events of its session.
 */
public interface ISessionCallback {
    void onSessionCallback(ASessionCallbackParam param);
}
