package anetwork.channel.aidl;

/**
 * The caller's context object, carried with a request and handed back with each of its events.
 */
public class ParcelableObject {
}
