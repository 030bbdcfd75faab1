/*
 * Heartbeat-driven result for a main session. A repeating Task calls checkOnce, which pings the
 * session or resets the stream when no ping reply has arrived for over two intervals. Session
 * failure, retry and stream close all stop the heartbeat and hand the host and port to
 * PersistentEngine.onFailed. onRequest restarts a stopped heartbeat while the app is in the
 * foreground.
 */
package anetwork.channel.persistent;

import anetwork.channel.anet.AsyncResult;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Statistics;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.SpdySession;

//保活任务
public class PersistentResult extends AsyncResult {
	private final static String TAG = "ANet.PersistentResult";
	/**
	 * Default repeat interval of 90,000 ms, kept unless the config supplies a positive heartbeat
	 * interval.
	 */
	private static int HEARTBEAT_TIME_INTERVAL = 90 * 1000;						//定义心跳间隔

	/**
	 * Runs while task is still null, so the initializer always builds a fresh repeating task.
	 */
	private Task task = createHeartBeatTask();								//请求任务
	/**
	 * Set when the heartbeat starts and on every ping reply; checkOnce judges staleness from it.
	 */
	private long mLastPingCallBackTime;										//上次心跳回调时间

	public PersistentResult(RequestConfig config, Repeater repeater, Statistics statistics) {
		super(config, repeater, statistics);
	}

	@Override
	public void onSessionFailed(int sessionId) {
		TBSdkLog.i(TAG, "[onSessionFailed] errCode:" + sessionId);
		stopHeartBeat();
		PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort());
		super.onSessionFailed(sessionId);
	}

	@Override
	public void retry() {
		stopHeartBeat();
		PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort());
	}

	@Override
	public void onStreamCloseCallback(int statusCode) {
		TBSdkLog.i(TAG, "[onStreamCloseCallback] statusCode:" + statusCode);

		super.onStreamCloseCallback(statusCode);
		stopHeartBeat();
		PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort());
	}

	@Override
	public void spdyPingRecvCallback(SpdySession session, long pingId, Object userData){
		TBSdkLog.i(TAG, "[heartBeat ping callback]session:" + session + " unique_id:" + pingId);
		// A reply proves the link is alive, so the retry budget is reset and the pending check
		// task is cancelled.
		mLastPingCallBackTime = System.currentTimeMillis();
		mConfig.resetRetryTime();																//重置重试次数
		mCheckTask.cancel();																	//取消检测任务
	}

	//新增请求重启心跳
	public synchronized void onRequest() {
		// Acts only on a stopped heartbeat; a running one is left alone, so repeated requests
		// never start a second task.
		if (task.isCancelled()) { //任务已经停止
			if (!XState.isAppBackground()) {
				task = createHeartBeatTask();
				startHeartBeat();
			}else{
				TBSdkLog.i(TAG, "app is background");
			}
		}
	}

	//开始心跳
	public void startHeartBeat(){
		// A positive configured interval overrides the current one before scheduling.
		if(mConfig.getHeartInterval() > 0){
			task.updateRepeatInterval(mConfig.getHeartInterval());										//重置心跳频率
		}
		// Resetting here keeps the first check from judging an old timestamp as stale.
		mLastPingCallBackTime = System.currentTimeMillis();												//重置时间
		DelayTaskMgr.sendTask(task);
	}

	//停止心跳
	public void stopHeartBeat() {
		TBSdkLog.i(TAG, "[stopHeartBeat]");
		// Cancels under the task's lock.
		synchronized (task){
			task.cancel();
		}
	}

	//检测
	public void checkOnce() {
		//判断是否在后台，在后台不做请求
		if(XState.isAppBackground()){
			TBSdkLog.i(TAG, "app is background");
			stopHeartBeat();																//不做心跳
			return;
		}else{
			TBSdkLog.i(TAG, "app is foreground");
		}

		if(mConfig.getHeartInterval() > 0){
			task.updateRepeatInterval(mConfig.getHeartInterval());							//重置心跳频率
		}

		// Example: with a 90,000 ms interval, a reply 200,000 ms ago exceeds 180,000, so the
		// heartbeat stops and the stream is reset with code -2005; otherwise a new ping is sent.
		if (System.currentTimeMillis() - mLastPingCallBackTime > task.getRepeatInterval() * 2) {
			TBSdkLog.i(TAG, "心跳callback很久没回来");
			stopHeartBeat();																//不做心跳
			synchronized(mSessionLock) {
				if (mSession != null) {
					try {
						mSession.streamReset(mStreamId, -2005);							//关闭流
					} catch (Throwable e) {
						TBSdkLog.e(TAG, "mSession.streamReset() error", e);
					}
				}
			}
		}else{
			synchronized(mSessionLock) {
				if (mSession != null) {
					TBSdkLog.i(TAG, "[heartBeat] task.repeatInterval:" + task.getRepeatInterval() + " " + mSession);
					try {
						mSession.submitPing();
					} catch (Exception e) {
						TBSdkLog.e(TAG, "submitPing() error", e);
					}
				}
			}
		}
	}

	/**
	 * Reuses a live task and only builds a new repeating one when none exists or the old one is
	 * cancelled.
	 */
	private synchronized Task createHeartBeatTask(){
		if(task == null || task.isCancelled()){
			task = new Task(new Runnable() {
				@Override
				public void run() {
					checkOnce();                                    //实际请求
				}
			}, true, HEARTBEAT_TIME_INTERVAL);						//组装任务
		}

		return task;
	}
}
