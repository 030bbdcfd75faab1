/*
 * Stand-in for the Taobao share SDK's share targets.
 */
package com.ut.share;

/**
 * Each target carries the Chinese menu label that getDisplayName returns.
 */
public enum SharePlatform {
    Weixin("微信"),
    WeixinPengyouquan("朋友圈"),
    SinaWeibo("新浪微博"),
    SMS("短信"),
    Copy("复制链接"),
    LaiwangActivity("来往动态"),
    LaiwangChat("来往好友"),
    LaiwangShare("来往分享"),
    QZone("QQ空间"),
    TencentWeibo("腾讯微博"),
    Wangxin("旺信");

    private final String displayName;

    SharePlatform(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
