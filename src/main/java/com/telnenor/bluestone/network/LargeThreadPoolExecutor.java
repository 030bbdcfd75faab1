/*
 * Fixed pool of 16 threads with an unbounded queue, so extra tasks wait instead of being rejected.
 * Each thread drops itself to background priority before running its task.
 */
package com.telnenor.bluestone.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LargeThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int DEFAULT_THREAD_COUNT = 16;

    public LargeThreadPoolExecutor() {
        // Core and max sizes are equal, so the pool never grows or shrinks and the zero keep-alive
        // has no effect.
        super(DEFAULT_THREAD_COUNT, DEFAULT_THREAD_COUNT, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new PicassoThreadFactory());
    }


    static class PicassoThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new PicassoThread(r);
        }
    }

    static class PicassoThread extends Thread {

        public PicassoThread(Runnable r) {
            super(r);
        }

        @Override
        public void run() {
            // Priority is set inside run, on the new thread itself, because this call applies to
            // the calling thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
