/*
 * Runs Task objects on one shared scheduled executor, either at once or after a delay in
 * milliseconds. Task reads the same executor field to reschedule itself, so delayed starts and
 * repeats all go through this one pool.
 */
package anetwork.channel.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DelayTaskMgr {

    private static final String                TAG                      = "ANet.DelayTaskMgr";


    /**
     * With one thread, due tasks run one at a time, so a slow task holds back the others.
     */
    static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(
            1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "ANet.DelayTaskThread");
                }
            });


    public static void sendTaskDelayed(Task task, long delay) {

        scheduledExecutorService
                .schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    public static void sendTask(Task task) {
        sendTaskDelayed(task, 0);

    }
}
