/*
 * Keeps one process-wide list of HttpDnsEventListener objects and calls each one in registration
 * order on the caller's thread for every DnsEvent.
 */
package anet.channel.strategy.httpdns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerListener {

	
	public static ManagerListener getInstance(){
		return Singleton.instance;
	}
	
	private ManagerListener(){
		listeners = new ArrayList<HttpDnsEventListener>();
	}
	/**
	 * The holder class creates the single instance when getInstance is first called.
	 */
	static class Singleton{
		static ManagerListener instance = new ManagerListener();
	}
	private List<HttpDnsEventListener> listeners = null;
	public int getListenerCount(){
		int count = 0;
		if(listeners != null){
			count = listeners.size();
		}
		return count;
	}
	
	
	public void addListener(HttpDnsEventListener listener){
		
		// Adding the same listener twice makes it receive every event twice.
		listeners.add(listener);
	}
	public void notifyListeners(DnsEvent event){
		Iterator<HttpDnsEventListener> it = listeners.iterator();
		while(it.hasNext()){
			HttpDnsEventListener listener = it.next();
			listener.onDnsEvent(event);
		}
	}
	
}
