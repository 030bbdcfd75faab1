/*
 * Runnable holding a task type and its data; for the init, new-add and timeout types it passes the
 * data, which must be a Map, to HttpDnsTools.resolveHosts and ignores every other type.
 */
package anet.channel.strategy.httpdns;

import java.util.Map;

/**
 * Httpdns请求处理线程
 * 
 */
public class TaskThread implements Runnable {

	ThreadType type;
	Object data;

	/**
	 * 线程构造方法
	 * 
	 * @param type
	 *            线程任务类型
	 * @param data
	 *            额外参数
	 */
	public TaskThread(ThreadType type, Object data) {
		this.type = type;
		this.data = data;
	}

	@Override
	public void run() {
		if (type == ThreadType.HTTPDNSREQUEST_NEWADD || type == ThreadType.HTTPDNSREQUEST_INIT
				|| type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
			HttpDnsTools.resolveHosts(type, (Map) data);
		}

	}

}
