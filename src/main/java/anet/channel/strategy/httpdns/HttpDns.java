/*
 * Process-wide entry point for HTTP DNS resolution, reached through a holder-class singleton. The
 * constructor turns logging off and picks up the shared HttpDnsArgs, ManagerListener and a new
 * TaskThreadPool. resolveHosts checks the enabled flag in HttpDnsArgs, drops invalid or ignored
 * hosts from the caller's list in place, then hands the whole map to the pool. The remaining
 * setters forward context, app key, stop state and environment host to the shared HttpDnsArgs and
 * HttpDnsBlackBox singletons.
 */
package anet.channel.strategy.httpdns;

import android.content.Context;

import anet.channel.entity.ENV;
import anet.channel.strategy.httpdns.util.Util;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {


	private Context context = null;

	private HttpDnsArgs args;
	private final ReadWriteLock contextLock = new ReentrantReadWriteLock();

	private ManagerListener managerListener;

	private TaskThreadPool threadPool;



	/**
	 * The JVM builds the instance on first access to this holder class, so getInstance is lazy and
	 * thread-safe without explicit locking.
	 */
	static class Singleton {
		static HttpDns instance = new HttpDns();
	}

	private HttpDns() {
		HttpDnsLog.setEnabled(false);
		args = HttpDnsArgs.getInstance();
		managerListener = ManagerListener.getInstance();
		threadPool  = new TaskThreadPool();
	}

	public static HttpDns getInstance() {
		return Singleton.instance;
	}

	public void setContext(Context context) {
		if (context != null) {
			HttpDnsLog.debug("httpdns","time begin setContext:"
					+System.currentTimeMillis()+"setHttpDnsContext:"+context );
			// tryLock does not wait: if another thread holds the write lock, this call returns
			// without storing anything. Only the first stored context counts, because later calls
			// find this.context already set.
			if (contextLock.writeLock().tryLock()) {
				try {
					if (this.context == null) {
						args.initAppInfo(context);
						HttpDnsBlackBox box =HttpDnsBlackBox.getInstance();
						if(box!=null){
							box.setContext(context);
						}
						this.context = context;
					}
				} finally {
					contextLock.writeLock().unlock();
					HttpDnsLog.debug("httpdns","time end setContext :带有打印时间不准"
							+System.currentTimeMillis());
				}
			}
		} else {
			HttpDnsLog.error("httpdns","setHttpDnsContext context: null");
		}
	}

	public synchronized void addEventListener(HttpDnsEventListener listener) {
		if(managerListener != null){
			managerListener.addListener(listener);
		}
	}

	public void resolveHosts(ThreadType type,Map<String,Object> paramsMap) {
		if (!args.isHttpDnsEnabled()) {
			return;
		}

		// Unchecked cast, so the map must hold a List of String under "hosts". Removal goes
		// through the iterator, which edits the caller's list, so the list must support remove.
		List<String> list = (List<String> ) paramsMap.get("hosts");
		if (list == null || list.isEmpty()) {
			return;
		}


		ListIterator<String> iterator = list.listIterator();

		while (iterator.hasNext()) {
			String host = iterator.next();
			if (!Util.isValidHost(host) || Util.isIgnoredHost(host)) {
				iterator.remove();
			}
		}
		// Runs even when every host was removed, passing along an empty list inside the same map
		// object.
		threadPool.submit(type, paramsMap);
	}

	/**
	 * Stops or resumes sending requests to the HTTP DNS server.
	 */
	public void setHttpDnsStopped(boolean stopped) {
		// Stored inverted: stopped=true clears the enabled flag, which makes resolveHosts return
		// before doing any work.
		args.setHttpDnsEnabled(!stopped);
	}

	public void setAppKey(String appkey) {
		HttpDnsBlackBox.getInstance().setAppKey(appkey);
	}

	public void setEnv(ENV env) {
		// An ENV value without a case leaves the current host name unchanged. A null env throws
		// NullPointerException at the switch.
		switch (env) {
			case ONLINE:
				HttpDnsArgs.getInstance().setHostName("dispatch.online.example");
				break;
			case PREPARE:
				HttpDnsArgs.getInstance().setHostName("dispatch.prepare.example");
				break;
			case TEST:
				HttpDnsArgs.getInstance().setHostName("dispatch.test.example");
				break;
		}
	}
}
