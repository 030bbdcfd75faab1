package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.statist.Statistics;

/**
 * Base of a network task: the request config, the repeater that reports to the caller's listener,
 * the request's statistics, and a priority that orders tasks in a priority pool.
 */
public class Task implements Comparable<Task> {

    public enum TaskPriority {
        normal, background
    }

    public RequestConfig config;
    public Repeater repeater;
    public Statistics statistcs;
    private TaskPriority priority = TaskPriority.normal;

    public Task(RequestConfig config, ParcelableObject reserved, Handler handler, ParcelableNetworkListener listener) {
        this.config = config;
        this.repeater = new Repeater(listener, reserved, handler);
        this.statistcs = new Statistics(config);
    }

    public void setPriority(TaskPriority priority) {
        this.priority = priority;
    }

    /**
     * The sequence number tagged with the task kind, e.g. "ANet12_HttpTask".
     */
    public String appendSeqNo(Object seqNo, String tag) {
        return seqNo + "_" + tag;
    }

    /**
     * Normal tasks come before background ones.
     */
    @Override
    public int compareTo(Task another) {
        return priority.ordinal() - another.priority.ordinal();
    }
}
