/*
 * Listens for the switch-configuration broadcast and, on each matching one, reparses the switch
 * settings through SwitchConfigManager on a pool thread rather than in onReceive.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wswitch.business.ConfigContainer;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * 开关配置的广播接收器
 * 
 */
public class SwitchConfigReceiver extends BroadcastReceiver {
	private static final String TAG = "mtopsdk.SwitchConfigReceiver";

	/**
	 * 收到开关配置变更广播时，重新解析开关配置。
	 * @param context 应用的上下文
	 * @param intent 该广播Action下的相应事件的数据
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
        // The action is compared, ignoring case, with the name ConfigContainer currently maps to
        // the switch group. Blank or other actions are ignored.
        if(!StringUtils.isBlank(action) && action.equalsIgnoreCase(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch"))){
            TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + action);
            parseSdkSwitchConfigBroadcast();
        }
	}
	
	/**
	 * 在线程池中重新解析开关配置并更新内存中的配置
	 *
	 */
	private void parseSdkSwitchConfigBroadcast() {
		 // onReceive returns right after the task is submitted. The three updates then run in this
		 // order within one task on a pool thread.
		 MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
			@Override
			public void run() {
				SwitchConfigManager switchConfigMgr = SwitchConfigManager.getInstance();
				switchConfigMgr.updateSecurityAppKeyApiList();
				switchConfigMgr.updateValidateRespSignApiList();
				switchConfigMgr.updateIndividualApiLockIntervalMap();
			}
		});
		TBSdkLog.d(TAG, "submit parseSdkSwitchConfigBroadcast task to ThreadPool");
	}
	
}
