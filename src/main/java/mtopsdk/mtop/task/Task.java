package mtopsdk.mtop.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A job TaskManager runs, possibly repeatedly. The attribute bits say whether it must run at its
 * exact time (1), only with a network (2), and is dropped once done (4). state: 0 waiting,
 * 1 running, 3 finished.
 */
public abstract class Task {
    public static final int ATTR_MUST_ACCURATE = 1;
    public static final int ATTR_MUST_NETWORK = 2;
    public static final int ATTR_AUTO_REMOVED = 4;

    public final int id;
    public long next;
    public long delay;
    public long repeat;
    public long interval;
    public final AtomicInteger state = new AtomicInteger(0);
    public final AtomicInteger count = new AtomicInteger(0);
    public final AtomicInteger attribute = new AtomicInteger(0);

    public Task(int id) {
        this.id = id;
    }

    /**
     * Runs the job once; true stops further repeats.
     */
    public abstract boolean call();

    public boolean isMustAccurate() {
        return (attribute.get() & ATTR_MUST_ACCURATE) != 0;
    }

    public boolean isMustNetwork() {
        return (attribute.get() & ATTR_MUST_NETWORK) != 0;
    }

    public boolean isAutoRemoved() {
        return (attribute.get() & ATTR_AUTO_REMOVED) != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Task && ((Task) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
