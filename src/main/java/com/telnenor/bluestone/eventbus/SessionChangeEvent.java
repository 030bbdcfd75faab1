package com.telnenor.bluestone.eventbus;

/**
 * 登录/登出事件
 */
public class SessionChangeEvent {

}
