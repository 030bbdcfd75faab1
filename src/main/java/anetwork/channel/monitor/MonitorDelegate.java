/*
 * Forwards speed-meter control and config to the SpeedMeter singleton, sends network status and
 * quality events to registered listeners, and keeps one NetworkQuality record per connection type
 * that report() updates. init must run first. Until it creates the SpeedMeter, start, stop and
 * setMonitorConfig do nothing and getNetworkSpeed returns the Fast code.
 */
package anetwork.channel.monitor;

import android.content.Context;

import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;
import anetwork.channel.monitor.speed.SpeedMeter;
import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorDelegate {

	/**
	 * Copy-on-write, so the notify loops iterate over a snapshot. The synchronized blocks also
	 * make add, remove and notification exclusive, so a slow listener callback delays add and
	 * remove calls.
	 */
	private List<INetworkStatusListener>				listeners	= new CopyOnWriteArrayList<INetworkStatusListener>();
	private static MonitorDelegate	mDelegate;
	private Context mContext;
	
	/**
	 * Static, so both quality records are shared by all callers whether or not init has run.
	 */
	private static NetworkQuality mHttpNetwork = new NetworkQuality(ConnTypeEnum.HTTP);
	private static NetworkQuality mSpdyNetwork = new NetworkQuality(ConnTypeEnum.SPDY);
	
	public void init(Context context){
		this.mContext = context;
		SpeedMeter.initSpeedMeter(mContext);
	}
	
	private MonitorDelegate(){
	}

	public static synchronized MonitorDelegate getInstance() {
		if (mDelegate == null) {
			mDelegate = new MonitorDelegate();
		}
		return mDelegate;
	}

	public void start() {
		SpeedMeter meter = SpeedMeter.getInstance();
		if(meter != null){
			meter.startNetworkMeter();
		}
	}

	public void stop() {
		SpeedMeter meter = SpeedMeter.getInstance();
		if(meter != null){
			meter.stopNetworkMeter();
		}
	}
	
	/**
	 * Falls back to NetworkSpeed.Fast's code when no SpeedMeter exists yet, for example before
	 * init.
	 */
	public int getNetworkSpeed() {
		int networkSpeed = NetworkSpeed.Fast.getCode();
		SpeedMeter speedMeter = SpeedMeter.getInstance();
		if(speedMeter != null){
			networkSpeed = speedMeter.getNetworkSpeed().getCode();
		}
		return networkSpeed;
	}
	
	public void setMonitorConfig(Map<String,String> paramMap){
		SpeedMeter meter = SpeedMeter.getInstance();
		if(meter != null) {
			meter.applyParameterFromConfig(paramMap);
		}
	}
	
	public void setCheckInterval(int value) {
	}

	/**
	 * 注册监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	public void addListener(INetworkStatusListener listener) {
		if (listener != null) {
			synchronized (listeners) {
					listeners.add(listener);
			}
		}
	}

	/**
	 * 移除监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	public void removeListener(INetworkStatusListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Callbacks run synchronously on the caller's thread while the list lock is held.
	 */
	public void notifyNetworkStatusChanged(final NetworkStatusHelper.NetworkStatus status) {
		synchronized (listeners) {
			for (INetworkStatusListener listener : listeners) {
				listener.onNetworkStatusChanged(status);
			}
		}
	}

	public void notifyNetworkQualityChanged() {

		synchronized (listeners) {
			for (INetworkStatusListener listener : listeners) {
				listener.onNetworkQualityChanged();
			}
		}
	}

	/**
	 * Only HTTP selects the HTTP record; any other value, null included, gets the SPDY record.
	 */
	public static NetworkQuality getNetworkQuality(ConnTypeEnum connType){
		if(ConnTypeEnum.HTTP == connType){
			return mHttpNetwork;
		}else{
			return mSpdyNetwork;
		}
	}
	
	/**
	 * Null data is ignored; otherwise the record chosen by its connType is updated.
	 */
	public void report(StatisticData statisticData){
		if(statisticData != null){
			NetworkQuality quality = MonitorDelegate.getNetworkQuality(statisticData.connType);
			quality.update(statisticData);
		}
	}
}
