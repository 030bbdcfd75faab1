package com.telnenor.bluestone.eventbus;

/**
 * 为方便BaseFragment处理事件监听，对只需要监听会话变化就需要刷新页面的Fragment定义空的事件处理函数，
 * 而使其其注册上时间事件处理函数必须是public onEvent的形式
 * 使用该空函数与BaseFragment配合完成
 */
public class NullEvent {

}
