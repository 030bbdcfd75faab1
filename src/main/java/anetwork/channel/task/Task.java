/*
 * Wraps a Runnable so it can be cancelled, postponed and repeated on the DelayTaskMgr executor.
 * Each run checks the cancel flag and the target time. It then either reschedules itself for the
 * remaining wait, or runs the wrapped code and, when repeating, schedules itself again after the
 * interval.
 */
package anetwork.channel.task;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class Task implements Runnable {

    Runnable               runnable;
    private long           executeTime;
    private volatile long  repeatInterval;
    private volatile boolean            isCancel   = false;
    private boolean            isRepeat   = false;


    public Task(Runnable r, boolean repeat, int interval) {
        this.runnable = r;
        this.isRepeat = repeat;
        this.repeatInterval = interval;
        // Starts as due now, so the first run executes at once unless updateExecuteTime moves it
        // later.
        this.executeTime = SystemClock.elapsedRealtime();
    }

    public Task(Runnable r) {
        this(r, false, 0);
    }

    public void cancel() {
        this.isCancel =true;
    }

    public boolean isCancelled() {
        return isCancel;
    }

    public long getRepeatInterval() {
        return repeatInterval;
    }

    public void updateExecuteTime(long delay) {
        this.executeTime = SystemClock.elapsedRealtime() + delay;
    }

    public void updateRepeatInterval(long interval) {
        repeatInterval = interval;
    }

    @Override
    public String toString() {
        return "Task [runnable=" + runnable + ", executeTime=" + executeTime
                + ", repeatInterval=" + repeatInterval + ", isCancelled=" + isCancel
                + ", isRepeat=" + isRepeat + "]";
    }

    @Override
    public void run() {
        if (!isCancel) {
            long currentTime = SystemClock.elapsedRealtime();
            // Woken early because executeTime was pushed back: for example, an executeTime 500 ms
            // ahead reschedules this task in 500 ms without running it.
            if (currentTime < executeTime) {
                DelayTaskMgr.scheduledExecutorService.schedule(this, executeTime - currentTime, TimeUnit.MILLISECONDS);
            } else {
                // If this throws, the reschedule below is skipped and a repeating task stops.
                runnable.run();
                if (isRepeat)
                    DelayTaskMgr.scheduledExecutorService.schedule(this, repeatInterval, TimeUnit.MILLISECONDS);

            }
        }
    }

}
