/*
 * Stand-in for the SecurityGuard SDK's static data store: app keys come from the system property
 * security.appkey.<index> (default "YOUR_APPKEY"); see SecurityGuardManager.
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);
}
