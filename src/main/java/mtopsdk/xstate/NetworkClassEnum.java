/*
 * Connection kinds: unknown, none, three mobile generations, Wi-Fi.
 */
package mtopsdk.xstate;

public enum NetworkClassEnum {
    NET_UNKNOWN, NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI
}
