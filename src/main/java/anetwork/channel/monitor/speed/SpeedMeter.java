/*
 * Measures network speed by timing requests to a CDN URL and an Mtop URL taken from SpeedModel,
 * which turns the two times into a NetworkSpeed. initSpeedMeter creates the single instance and
 * subscribes it to network status changes. startNetworkMeter hands DelayTaskMgr a Task whose
 * runnable launches an AsyncTask. Its doInBackground times both URLs, retries once on failure and
 * commits the results through UTAdapterUtil. Foreground status changes update the model and
 * restart the cycle, while stopNetworkMeter cancels both the Task and the AsyncTask.
 * mNetworkMeterTask and asyncTask are read and written from the caller's thread, the scheduled
 * thread and the background thread.
 */
package anetwork.channel.monitor.speed;

import android.content.Context;
import android.os.AsyncTask;

import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.INetworkStatusListener;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

/**
 * 网络速度计算器
 * 
 * 
 */
public class SpeedMeter {

	private final static String TAG = "ANet.SpeedMeter";
	/**
	 * Holds the network status, switch, server URLs, delay and both measured times, shared by the
	 * listener, startNetworkMeter and the background work.
	 */
	private SpeedModel mSpeedModel;//网络信息model
	private Task mNetworkMeterTask;
	private static volatile SpeedMeter mSpeedMeter;
	/**
	 * Non-null while a measurement is pending or running. The scheduled runnable skips launching
	 * another while it is set, and onPostExecute or stopNetworkMeter clears it.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	private Context mContext;

	/**
	 * Only the first call creates the instance, so later contexts are ignored; getInstance returns
	 * null until this runs.
	 */
	public static synchronized void initSpeedMeter(Context context) {
		if(mSpeedMeter == null){
			mSpeedMeter = new SpeedMeter(context);
		}
	}
	public static SpeedMeter getInstance() {
		return mSpeedMeter;
	}
	
	/**
	 * A null context leaves mContext null, and that null is passed to SpeedModel.
	 * networkStatusListener is already assigned here because field initializers run before the
	 * constructor body.
	 */
	private SpeedMeter(Context context) {
		if(context != null){
			mContext = context.getApplicationContext();
		}
		mSpeedModel = new SpeedModel(mContext);
		Monitor.addListener(this.networkStatusListener);
	}

	private INetworkStatusListener networkStatusListener = new INetworkStatusListener() {

		// The model gets the new status before the meter restarts, so the new run uses it. No
		// restart happens while XState.isAppBackground() is true.
		public void onNetworkStatusChanged(final NetworkStatusHelper.NetworkStatus status) {
			SpeedMeter speedMeter = SpeedMeter.getInstance();
			if (mSpeedModel != null) {
				mSpeedModel.setNetworkStatus(status);
			}
			if (!XState.isAppBackground() && speedMeter != null) {
				speedMeter.networkChanged();
				speedMeter.startNetworkMeter();
			}
		}
		public void onNetworkQualityChanged() {
		}
	};

	public void applyParameterFromConfig(Map<String,String> paramMap){
		mSpeedModel.applyParameterFromConfig(paramMap);
	}
	
	/**
	 * 获取网络速度
	 * 
	 * @return 网络速度类型
	 */
	public NetworkSpeed getNetworkSpeed() {
		// With the switch off, the measurements are bypassed and Fast is reported.
		NetworkSpeed networkSpeed = null;
		if (mSpeedModel.isSwitchOff()) {
			networkSpeed = NetworkSpeed.Fast;
		} else {
			networkSpeed = mSpeedModel.computeNetworkSpeed();
		}
		return networkSpeed;
	}
	
	/**
	 * Synchronized so concurrent callers cannot both replace mNetworkMeterTask. Status is
	 * refreshed from NetworkStatusHelper before the 2G check. On 2G or with the switch off nothing
	 * is scheduled and any existing task is left as is. Exceptions are logged, not thrown.
	 */
	public synchronized void startNetworkMeter() {
        try {
            TBSdkLog.i(TAG,"[startNetworkMeter]" + mSpeedModel.is2G() + "  " + mSpeedModel.isSwitchOff());
            if (!mSpeedModel.isSwitchOff()) {
                mSpeedModel.setNetworkStatus(NetworkStatusHelper.getStatus());
                if (!mSpeedModel.is2G()) {

                    // Cancels the previous periodic task so only the newest one stays referenced.
                    if (mNetworkMeterTask != null) {
                        mNetworkMeterTask.cancel();
                    }

                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            // Prevents overlapping measurements: a run that fires while the
                            // previous AsyncTask is unfinished does nothing.
                            if (asyncTask == null) {
                                asyncTask = new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        if (asyncTask != null) {
                                            asyncTask = null;
                                        }
                                        super.onPostExecute(result);
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        TBSdkLog.d(TAG,"[doInBackground]");
                                        // While XState.isAppBackground() is true, the periodic task is cancelled
                                        // instead of measuring.
                                        if (XState.isAppBackground()) {
                                            if (mNetworkMeterTask != null) {
                                                mNetworkMeterTask.cancel();
                                            }
                                        } else {
                                            // A null or cancelled task means a stop or restart
                                            // happened after scheduling, so this run measures
                                            // nothing.
                                            if (mNetworkMeterTask == null || mNetworkMeterTask.isCancelled()) {
                                                return null;
                                            }

                                            try {
                                                // CDN is timed before Mtop; each result is a time in
                                                // milliseconds, or -1 on failure.
                                                mSpeedModel.setCDNNetworkTime(startNetworkMeterForUrl(mSpeedModel.getCDNServerUrl()));
                                                mSpeedModel.setMtopNetworkTime(startNetworkMeterForUrl(mSpeedModel
                                                    .getMtopServerUrl()));
                                                TBSdkLog.d(TAG,"[doInBackground]mSpeedModel. Speed:" + mSpeedModel.getCDNNetworkTime() + "  "
                                                        + mSpeedModel.getMtopNetworkTime());
                                                TBSdkLog.d(TAG,"[doInBackground]mSpeedModel. Speed:" + mSpeedModel.computeNetworkSpeed()
                                                        + " network status" + mSpeedModel.getNetworkStatus());
                                                // 测速失败时重试一次
                                                if (0 >= mSpeedModel.getCDNNetworkTime() || 0 >= mSpeedModel.getMtopNetworkTime()) {
                                                    // Both URLs are measured again even if only one
                                                    // failed. For example, CDN 120 and Mtop -1 leads to
                                                    // two new requests, and a second failure is kept as
                                                    // is.
                                                    mSpeedModel.setCDNNetworkTime(startNetworkMeterForUrl(mSpeedModel
                                                        .getCDNServerUrl()));
                                                    mSpeedModel.setMtopNetworkTime(startNetworkMeterForUrl(mSpeedModel.getMtopServerUrl()));
                                                    TBSdkLog.d(TAG,"[doInBackground]mSpeedModel. Retry Speed:"
                                                    + mSpeedModel.getCDNNetworkTime() + "  " + mSpeedModel.getMtopNetworkTime());
                                                    TBSdkLog.d(TAG,"[doInBackground]mSpeedModel. Retry Speed:" + mSpeedModel.computeNetworkSpeed()
                                                                + " network status" + mSpeedModel.getNetworkStatus());
                                                }
                                                // Reporting errors are swallowed so they never turn
                                                // a finished measurement into a failure.
                                                try {
                                                    HashMap<String, String> speedMap = new HashMap<String, String>();
                                                    // Raw times are sent as strings, so a failed
                                                    // measurement appears as -1.
                                                    speedMap.put("mtopSpeed", "" + mSpeedModel.getMtopNetworkTime());
                                                    speedMap.put("cdnSpeed", "" + mSpeedModel.getCDNNetworkTime());

                                                    UTAdapterUtil.commit("Page_NetworkSpeed",
                                                            65118, "network_type",
                                                            "" + mSpeedModel.computeNetworkSpeed().getCode(), "", speedMap);
                                                } catch (Throwable e) {
                                                    // ignore
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return null;
                                            }

                                        }
                                        return null;
                                    }
                                };
                                asyncTask.execute();
                            }
                        }
                    };

                    // 开启测速Task
                    TBSdkLog.i(TAG,"[startNetworkMeter]mSpeedModel.getMeterDelayTime():" + mSpeedModel.getMeterDelayTime());
                    // The delay is read from the model's config on each restart.
                    mNetworkMeterTask = new Task(runnable, true,mSpeedModel.getMeterDelayTime());
                    // 延迟测速
                    DelayTaskMgr.sendTaskDelayed(mNetworkMeterTask, 0);
                }
            }
        } catch (Exception e) {
            TBSdkLog.w(TAG,"startNetworkMeter fail.", e);
        }

	}
    
    
	/**
	 * Returns -1 when the request throws, or when the response is null or has a non-positive
	 * status. Otherwise it returns elapsed wall-clock milliseconds, replaced by the response's
	 * oneWayTime_AEngine whenever statistic data is present. The URL is parsed inside the try, so
	 * a malformed URL also yields -1.
	 */
	private long startNetworkMeterForUrl(String url) throws MalformedURLException {
		TBSdkLog.i(TAG,"[startNetworkMeterForUrl]");
	    long networkTime = -1;
		try {
			long startTime = System.currentTimeMillis();
			DegradableNetwork network = new DegradableNetwork(mContext);
			RequestImpl request = new RequestImpl(new URL(url));

			Response response = network.syncSend(request,mContext);
			if ((response != null) && (response.getStatusCode() > 0)) {
				networkTime = System.currentTimeMillis() - startTime;
				if (response.getStatisticData() != null)
					networkTime = response.getStatisticData().oneWayTime_AEngine;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return networkTime;
	}

	/**
	 * Cancels the scheduled task, then cancels a running AsyncTask with interruption. The
	 * reference is dropped here because a cancelled AsyncTask does not reach onPostExecute;
	 * without this, no new measurement could ever start.
	 */
	public void stopNetworkMeter() {
		if (mNetworkMeterTask != null) {
			mNetworkMeterTask.cancel();
		}
		if (asyncTask != null) {
			asyncTask.cancel(true);
			asyncTask = null;
		}

	}

	/**
	 * Forwards to the model; the status listener calls it right before restarting the meter.
	 */
	private void networkChanged() {
		mSpeedModel.networkChanged();
	}
}
