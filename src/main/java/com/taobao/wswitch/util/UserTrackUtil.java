/*
 * Thin wrappers that send tracking events and monitor counters for the config center. The log
 * overloads forward straight to TBS.Ext.commitEvent, and the constants here supply their page,
 * event id and arg1 values. commitSuccess and commitFail each add 1.0 to an AppMonitor counter
 * under the configCenter module.
 */
package com.taobao.wswitch.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;

/**
 * 
 *  用户轨迹监控
 *  <ul>
 *  <li> 将页面&控件打点统一
 *  <li> 网络错误日志
 *  </ul>
 */
public class UserTrackUtil
{

	/**
	 * Module name shared by every AppMonitor counter committed in this class.
	 */
	private static final String MONITOR_MODULE = "configCenter";
	
	/**
	 * page
	 */
	public static final String TBS_PAGE = "Page_ConfigCenter";
	
	/**
	 * eventId
	 */
	public static final int TBS_EVENTID_SUCCESS = 66401;
	public static final int TBS_EVENTID_FAIL = 66402;
	
	/**
	 * 从api获取同步配置
	 */
	public static final String TBS_ARG1_SYNCONFIG = "SyncConfigsFromApi";
	
	/**
	 * 从cdn获取refer详情
	 */
	public static final String TBS_ARG1_REFER = "SyncReferFromCdn";
	
	/**
	 * 从cdn xcmd资源文件
	 */
	public static final String TBS_ARG1_XCMD = "SyncXcommandFromCdn";
	
	/**
	 * 接收到配置中心通知,处理加载配置
	 */
	public static final String TBS_ARG1_NOTIFY_LOAD_CONFIG = "NotifyLoadConfig";
	
	/**
	 * 接收到配置中心通知,处理配置已更改
	 */
	public static final String TBS_ARG1_NOTIFY_CONFIG_CHANGED  = "NotifyConfigChanged";
	
	/**
	 * synconfig更新配置
	 */
	public static final String TBS_ARG1_UPDATE_SYNCONFIG  = "SynconfigUpdateConfig";
	
	/**
	 * xcmd更新配置
	 */
	public static final String TBS_ARG1_UPDATE_XCMD  = "XcmdUpdateConfig";
	
	/**
	 * 注册token
	 */
	public static final String TBS_ARG1_REGISTER  = "RegisterToken";
	
	/**
	 * 保存配置信息出错
	 */
	public static final String TBS_ARG1_SAVE_CONFIG_ERROR  = "SaveConfigError";
	
	
	/**
	 * 解析配置信息出错
	 */
	public static final String TBS_ARG1_PARSE_CONFIG_ERROR  = "ParseConfigError";
	
	
	/**
	 * Passes all six values through unchanged. CdnResourceUtil calls it with TBS_PAGE and
	 * TBS_EVENTID_FAIL when a request gets no response at all.
	 */
	public static void log(String page,int eventId,String arg1,Object arg2,Object arg3,String args4)
	{
		TBS.Ext.commitEvent(page,eventId,arg1, arg2, arg3, args4);
	}
	
	public static void log(String page,int eventId,String arg1,String args4)
	{
		TBS.Ext.commitEvent(page, eventId, arg1, args4);
	}
	
	/**
	 * entryAddress and detail fill the counter's two name arguments, so each distinct pair is
	 * counted separately. Any Throwable from the monitor is logged and swallowed, so tracking
	 * never fails the caller.
	 */
	public static void commitSuccess(String entryAddress,final String detail){
		try {
            AppMonitor.Counter.commit(
            		MONITOR_MODULE, 
            		entryAddress, 
            		detail,
            		1.0);
        } catch (Throwable e) {
            LogUtil.Logw("ConfigContainer", "[commitSuccess]AppMonitor.Counter.commit failed");
        }
	}
	
	/**
	 * Makes the same counter call as commitSuccess, so failures are told apart only by the
	 * entryAddress and detail the caller passes, such as the "code::desc" string from
	 * CdnResourceUtil.
	 */
	public static void commitFail(String entryAddress,final String detail,String requetUrl){
		try {
            AppMonitor.Counter.commit(
            		MONITOR_MODULE, 
            		entryAddress, 
            		detail,
            		1.0);
        } catch (Throwable e) {
            LogUtil.Logw("ConfigContainer", "[commitFail]AppMonitor.Counter.commit failed");
        }
	}
	
	

}
