/*
 * Creates one shared worker pool on first use and sends every submitted task to it. The pool is
 * built lazily under the class lock, so concurrent first calls get the same executor.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool of the mtop client: asynchronous calls and background config work.
 */
public class MtopSDKThreadPoolExecutorFactory {
    private static final int POOL_SIZE = 4;
    private static final AtomicInteger threadCount = new AtomicInteger();
    private static ThreadPoolExecutor executor;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Four core threads and a maximum of four, with an unbounded queue: the pool never
            // grows past four threads, and extra tasks wait in the queue instead of being
            // rejected.
            executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            // Threads are named MTOPSDK:0, MTOPSDK:1 and so on; the counter keeps
                            // rising as threads that timed out are replaced.
                            Thread thread = new Thread(runnable, "MTOPSDK:" + threadCount.getAndIncrement());
                            // Daemon threads do not keep the JVM alive.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            // Idle threads, core ones included, end after 60 seconds, so a pool with no work holds
            // no threads.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static Future<?> submit(Runnable runnable) {
        return getExecutor().submit(runnable);
    }
}
