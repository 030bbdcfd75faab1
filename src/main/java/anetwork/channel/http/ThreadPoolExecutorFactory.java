/*
 * Builds three thread pools on first use and caches them for the network layer. The priority pool
 * orders queued tasks through the wrapped task's compareTo, while the extra and ACCS pools serve
 * tasks first in, first out. All three are created with capacity 0, which gives unbounded queues,
 * and with threads at priority 5 named "ANet:<n>" from one shared counter. A ThreadPoolExecutor
 * starts threads beyond the core size only when the queue refuses a task. An unbounded queue never
 * refuses, so each pool stays at 6, 5 or 2 threads and MAX_POOL_SIZE is never reached.
 */
package anetwork.channel.http;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工厂类，这里创建HTTP请求使用的线程池，线程队列、线程池大小、线程名称、线程优先级等
 */
public class ThreadPoolExecutorFactory {

    /**
     * The thread priority given to every pool's threads. 5 equals Thread.NORM_PRIORITY.
     */
    private static int prop                      = 5;

    private static int PRIORITY_CORE_POOL_SIZE   = 6;
    private static int ACCS_CORE_POOL_SIZE       = 2;
    private static int NON_CORE_POOL_SIZE        = 5;
    private static int MAX_POOL_SIZE             = 10;
    private static int KEEP_ALIVE_TIME           = 60;
    private static final int QUEENCOUNT          = 1000;

    private static ThreadPoolExecutor extraThreadPoolExecutor;
    private static ThreadPoolExecutor priorityThreadPoolExecutor;
    private static ThreadPoolExecutor accsThreadPoolExecutor;

    /**
     * One counter for all pools, so thread numbers are unique across the process: the first thread
     * created anywhere is "ANet:0".
     */
    private static final AtomicInteger integer   = new AtomicInteger();

    /**
     * 创建线程池
     * 
     * @param prop 线程优先级的数值
     * @param corePoolSize 核心池大小
     * @param maximumPoolSize 最大池大小
     * @param keepAliveTime 保持活动时间
     * @param capacity 线程队列长度，小于等于0时队列不限长度
     * @return 创建的线程池
     */
    public static ThreadPoolExecutor createExecutor(int prop, int corePoolSize, int maximumPoolSize, int keepAliveTime,
                                                    int capacity) {
        LinkedBlockingQueue<Runnable> queue;
        // A positive capacity bounds the queue. When that queue is full and the maximum number of
        // threads is busy, the default abort policy makes submit throw RejectedExecutionException.
        if (capacity > 0) {
            queue = new LinkedBlockingQueue<Runnable>(capacity);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }
        TBThreadFactory threadFactory = new TBThreadFactory(prop);
        // keepAliveTime is in seconds. It applies only to threads above the core size.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, queue, threadFactory);

        return pool;
    }

    /**
     * 创建带线程优先级的线程池
     * 
     * @param prop 线程优先级的数值
     * @param corePoolSize 核心池大小
     * @param maximumPoolSize 最大池大小
     * @param keepAliveTime 保持活动时间
     * @param capacity 线程队列初始容量，小于等于0时使用默认容量
     * @return 创建的线程池
     */
    public static ThreadPoolExecutor createPriorityExecutor(int prop, int corePoolSize, int maximumPoolSize, int keepAliveTime,
                                                            int capacity) {
        PriorityBlockingQueue<Runnable> queue;
        // For a PriorityBlockingQueue the capacity is only the initial size, and the queue still
        // grows without limit.
        if (capacity > 0) {
            queue = new PriorityBlockingQueue<Runnable>(capacity);
        } else {
            queue = new PriorityBlockingQueue<Runnable>();
        }
        TBThreadFactory threadFactory = new TBThreadFactory(prop);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, queue, threadFactory) {

            // Wrapping every submitted task in a Comparable FutureTask is what lets
            // PriorityBlockingQueue order them. A plain FutureTask is not Comparable, and the
            // queue would throw ClassCastException when inserting it.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new ComparableFutureTask<T>(runnable, value);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new ComparableFutureTask<T>(callable);
            }

            @SuppressWarnings("hiding")
            class ComparableFutureTask<V> extends FutureTask<V> implements Comparable<ComparableFutureTask<V>> {

                /**
                 * The original Callable or Runnable, kept so that comparisons can use its own
                 * ordering.
                 */
                private Object object;

                public ComparableFutureTask(Callable<V> callable) {
                    super(callable);
                    object = callable;
                }

                public ComparableFutureTask(Runnable runnable, V result) {
                    super(runnable, result);
                    object = runnable;
                }

                @Override
                public int compareTo(ComparableFutureTask<V> another) {
                    if (this == another) {
                        return 0;
                    }

                    if (another == null) {
                        return -1;
                    }

                    int result = 0;
                    if (object != null && another.object != null && object.getClass().equals(another.object.getClass())) {
                        if (object instanceof Comparable) {
                            result = ((Comparable) object).compareTo(another.object);
                        }
                    }
                    return result;
                }
            }
        };

        return pool;
    }

    /**
     * 获取优先级线程池
     * 
     * @return priorityThreadPoolExecutor
     */
    public static synchronized ThreadPoolExecutor getPriorityThreadPoolExecutor() {
        // Synchronized, so concurrent first calls create only one pool. Every later call returns
        // that same instance.
        if (priorityThreadPoolExecutor == null) {
            priorityThreadPoolExecutor = createPriorityExecutor(prop, PRIORITY_CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return priorityThreadPoolExecutor;
    }

    /**
     * 获取ACCS线程池
     * 
     * @return accsThreadPoolExecutor
     */
    public static synchronized ThreadPoolExecutor getAccsThreadPoolExecutor() {
        if (accsThreadPoolExecutor == null) {
            // Two core threads. Because its queue is unbounded, the pool never grows past them.
            accsThreadPoolExecutor = createExecutor(prop, ACCS_CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return accsThreadPoolExecutor;
    }

    /**
     * 获取额外线程池
     * 
     * @return extraThreadPoolExecutor
     */
    public static synchronized ThreadPoolExecutor getExtraThreadPoolExecutor() {
        if (extraThreadPoolExecutor == null) {
            extraThreadPoolExecutor = createExecutor(prop, NON_CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return extraThreadPoolExecutor;
    }

    /**
     * 线程池内部线程工厂
     */
    static class TBThreadFactory implements ThreadFactory {
        private int priority;

        public TBThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // getAndIncrement numbers threads 0, 1, 2 and so on, across every pool that uses this
            // factory class.
            int threadNo = integer.getAndIncrement();
            Thread thread = new Thread(runnable, "ANet:" + threadNo);
            thread.setPriority(priority);
            return thread;
        }
    }

}
