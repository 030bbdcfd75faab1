/*
 * Runs TaskThread jobs one at a time on a single worker, and submit wraps each type and data pair
 * into a TaskThread.
 */
package anet.channel.strategy.httpdns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * httpdns线程池
 * 
 */
public class TaskThreadPool {

	public final int queueCapacity = 10;
	public final int corePoolSize = 1;
	public final int maximumPoolSize = 1;
	private ThreadPoolExecutor executor;

	public TaskThreadPool() {
		// With one thread busy and ten tasks queued, DiscardPolicy silently drops further
		// submissions, so the caller sees no error for a lost request.
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue(queueCapacity), new ThreadPoolExecutor.DiscardPolicy());
	}

	/**
	 * 提交线程任务
	 * 
	 * @param type
	 *            线程任务类型
	 * @param task
	 *            额外参数
	 */

	public void submit(ThreadType type, Object task) {
		if (executor != null) {
			TaskThread thread = new TaskThread(type, task);
			executor.execute(thread); }
	}

}
