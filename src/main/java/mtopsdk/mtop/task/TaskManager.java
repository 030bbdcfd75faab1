/*
 * Runs delayed and repeating tasks from a singleton that keeps up to 100 tasks. It arms one
 * AlarmManager RTC alarm for the next due time, and on that alarm's broadcast hands due tasks to a
 * four-thread pool. doSchedule, doCall and doFinish all run as messages on one private looper
 * thread, so they never overlap; workers report each result back by posting a done message. Task
 * times are in SDK-corrected milliseconds. A second receiver tracks connectivity so that
 * network-bound tasks wait, and a new connection triggers a schedule. The states used are 0
 * waiting, 1 running and 3 finished.
 */
package mtopsdk.mtop.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;

public class TaskManager extends BroadcastReceiver implements Comparator<Task> {
    private static final String TAG = "TaskManager";
    private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg";
    /**
     * Suffixed with the app key, or a random int when none is set; the same string serves as the
     * receiver filter and the alarm intent action.
     */
    private static String ACTION_START_TASK_MSG;

    private static TaskManager instance;
    private ThreadPoolExecutor execPool;
    private Thread loopThread;
    private Handler scheduledHandler;
    private AlarmManager alarmMgr;
    private PendingIntent pIntent;
    /**
     * Set by schedule() when the handler does not exist yet; the loop thread then sends the first
     * schedule once its handler is built.
     */
    private AtomicBoolean initSchedule;
    private NetworkReceiver networkReceiver;
    private List<Task> taskList;
    private Context context = SDKConfig.getInstance().getGlobalContext();
    /**
     * Time of the armed alarm after offset conversion; onReceive zeroes it so the next doSchedule
     * re-arms.
     */
    private long nextTime;
    /**
     * FLAG_UPDATE_CURRENT_TASK updates an equal task already in the list; FLAG_NEW_TASK refuses
     * one.
     */
    public static final int FLAG_UPDATE_CURRENT_TASK = 1;
    public static final int FLAG_NEW_TASK = 2;


    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 4;
    private static final int MAX_TASK_QUEUE_SIZE = 200;

    /**
     * addTask rejects every add, updates included, once the list holds this many tasks.
     */
    private static final int MAX_TASK_COUNT = 100;


    /**
     * Negative results of addTask and removeTask; success is 0.
     */
    public static final int TASK_ILLEGAL_ARGUMENT = -1;
    public static final int TASK_OVER_MAX_COUNT = -2;
    public static final int TASK_NOT_EXIST = -3;
    public static final int TASK_ALREADY_EXIST = -4;


    // window within which due tasks are grouped into one alarm
    private static final long RANGE = 1000 * 60;


    private static final int MSG_WHAT_SCHEDULE = 100;

    private static final int MSG_WHAT_CALL_TASK = 101;

    private static final int MSG_WHAT_TASK_DONE = 107;

    private static final int MSG_WHAT_QUIT = 106;


    /**
     * Lazily builds the singleton. The constructor reads the global context from SDKConfig,
     * registers two receivers and starts the loop thread, so that context must be set before the
     * first call.
     */
    public synchronized static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }


    private TaskManager() {
        if (StringUtils.isBlank(SDKConfig.getInstance().getGlobalAppKey())) {
            ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":" + (new Random()).nextInt();
        } else {
            ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":" + SDKConfig.getInstance().getGlobalAppKey();
        }

        context.registerReceiver(this, new IntentFilter(ACTION_START_TASK_MSG));
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(ACTION_START_TASK_MSG);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, which
        // lets alarmMgr.cancel(pIntent) clear the previously armed alarm.
        pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        initSchedule = new AtomicBoolean(false);
        networkReceiver = new NetworkReceiver();
        context.registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        taskList = new Vector<Task>();
        // Four worker threads and a bounded queue of 200; under the default abort policy, a submit
        // beyond that throws RejectedExecutionException.
        execPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(MAX_TASK_QUEUE_SIZE));
        // thread running the scheduling looper
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Created after Looper.prepare so it binds to this thread's looper.
                scheduledHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_WHAT_SCHEDULE:
                                doSchedule();
                                break;
                            case MSG_WHAT_CALL_TASK:
                                doCall();
                                break;
                            case MSG_WHAT_TASK_DONE:
                                doFinish(msg);
                                break;
                            case MSG_WHAT_QUIT:
                                Looper.myLooper().quit();
                                break;
                            default:
                                break;
                        }
                    }
                };

                if (initSchedule.get()) {
                    schedule();
                    initSchedule.set(false);
                }
                Looper.loop();
            }
        });
        loopThread.setDaemon(true);
        loopThread.start();
    }

    /**
     * Callable from any thread because it only posts MSG_WHAT_SCHEDULE.
     */
    private void schedule() {
        if (scheduledHandler != null) {
            TBSdkLog.d(TAG, "send schedule");
            Message msg = new Message();
            msg.what = MSG_WHAT_SCHEDULE;
            scheduledHandler.sendEmptyMessage(msg.what);
        } else {
            initSchedule.set(true);
        }
    }

    @Override
    public int compare(Task left, Task right) {
        return left.next < right.next ? -1 : (left.next == right.next ? 0 : 1);
    }

    /**
     * Chooses the next alarm time. Only idle tasks with repeats left count, and only with a
     * connection if they need one. An overdue task gives now plus 100 ms; otherwise the earliest
     * future time is used, unless a must-accurate task falls within RANGE after it. E.g. a plain
     * task at now+10s and an accurate one at now+40s give an alarm at now+40s; if the accurate one
     * were at now+70s, the alarm would be at now+10s.
     */
    private void doSchedule() {
        TBSdkLog.d(TAG, "doSchedule");
        synchronized (this) {
            Collections.sort(taskList, this);
        }
        // Current corrected time in ms, compared directly with task.next.
        long offset = SDKUtils.getCorrectionTimeMillis();
        long nextTime = 0;
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        for (Task task : tasks) {
            if (task != null//
                    && task.state.get() == 0
                    && task.repeat > 0
                    &&(!task.isMustNetwork() || networkReceiver.mIsConnected)) {
                if (task.next <= offset) {
                    TBSdkLog.d(TAG, "taskId=" + task.id + " expire:" + task.next);
                    nextTime = offset + 100;
                    break;
                } else if (nextTime == 0) {
                    nextTime = task.next;
                    if (task.isMustAccurate()) {
                        break;
                    }
                } else if (task.next < (nextTime + RANGE) && task.isMustAccurate()) {
                    nextTime = task.next;
                    break;
                } else if (task.next >= (nextTime + RANGE))
                    break;
            }
        }
        // Re-arms only when the chosen time differs from the stored one. The stored time is
        // nextTime minus getTimeOffset() times 1000, e.g. 1,000,000 with an offset of 5 gives
        // 995,000. RTC alarms do not wake a sleeping device.
        if (nextTime != 0 && this.nextTime != nextTime) {
            TBSdkLog.d(TAG, "next time:" + nextTime);
            this.nextTime = nextTime
                    - SDKUtils.getTimeOffset() * 1000L;
            alarmMgr.cancel(pIntent);
            alarmMgr.set(AlarmManager.RTC, this.nextTime, pIntent);
        }
    }

    /**
     * Runs when the alarm fires. An idle task runs if its time is at most RANGE ahead, so plain
     * tasks may start up to a minute early, while must-accurate tasks wait for their exact time
     * and network tasks wait for a connection. Setting state 1 before submitting keeps a later
     * pass from submitting the same task twice, and the closing schedule() arms the next alarm.
     */
    private void doCall() {
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        for (final Task task : tasks) {
            long offset = SDKUtils.getCorrectionTimeMillis();
            if (task != null //
                    && task.state.get() == 0//
                    && (task.next - offset <= RANGE)) {
                if (task.isMustAccurate() && task.next > offset) {
                    TBSdkLog.i(TAG, "doCall tag1");
                    continue;
                } else if (task.isMustNetwork() && !networkReceiver.mIsConnected) {
                    TBSdkLog.i(TAG, "doCall tag2");
                    continue;
                }
                task.state.set(1);
                execPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean stop;
                        try {
                            // Runs on a worker thread. Only RuntimeException is caught, and it
                            // counts as not stopping, so the task is retried after its interval
                            // while repeats remain.
                            stop = task.call();
                        } catch (RuntimeException e) {
                            TBSdkLog.i(TAG, "task call error.taskid=" + task.id + " " + e);
                            stop = false;
                        }
                        // Each run uses one repeat, and reaching zero forces a stop, e.g. repeat 3
                        // stops after the third run whatever call() returned.
                        task.repeat--;
                        if (task.repeat <= 0) {
                            stop = true;
                        }
                        task.count.getAndIncrement();
                        // Hands the result back to the loop thread, where doFinish updates state
                        // and timing.
                        if (scheduledHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_TASK_DONE;
                            msg.obj = task;
                            msg.arg1 = stop ? 1 : 0;
                            scheduledHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }
        schedule();
    }

    /**
     * A stopped task gets state 3 and leaves the list if it is auto-removed; otherwise it stays as
     * a finished entry that doSchedule and doCall skip. A continuing task returns to state 0 with
     * next set to now plus interval, and a schedule is posted. E.g. interval 30000 finished at T
     * runs again near T+30000.
     */
    private void doFinish(Message msg) {
        if (msg == null || !(msg.obj instanceof Task)) {
            return;
        }
        Task task = (Task) msg.obj;
        boolean stop = msg.arg1 > 0;
        if (stop) {
            task.state.set(3);
            if (task.isAutoRemoved()) {
                removeTask(task);
            }
        } else {
            task.state.set(0);
            if (task.repeat <= 0) {
                task.state.set(3);
                task.next = 0;
            } else {
                task.next = SDKUtils.getCorrectionTimeMillis() + task.interval;
                task.state.set(0);
                schedule();
            }
        }
    }

    /**
     * Validates the arguments, sets next to the corrected now plus delay, and copies the timing
     * fields before doAddTask. It is synchronized with removeTask and with the sort in doSchedule.
     * repeat 0 is accepted, but such a task never sets the alarm time in doSchedule.
     */
    public synchronized int addTask(Task task, long delay, long repeat, long interval, //
                                    int attribute, int flag) {
        int ret = 0;
        if (task == null || delay < 0 || repeat < 0 || interval < 0) {
            ret = TASK_ILLEGAL_ARGUMENT;
        } else if (taskList.size() >= MAX_TASK_COUNT) {
            // over max task count
            ret = TASK_OVER_MAX_COUNT;
        } else if (flag != FLAG_UPDATE_CURRENT_TASK && taskList.contains(task)) {
            // task already exist
            ret = TASK_ALREADY_EXIST;
        } else {
            task.next = SDKUtils.getCorrectionTimeMillis() + delay;
            task.repeat = repeat;
            task.delay = delay;
            task.interval = interval;
            task.attribute.set(attribute);
            ret = doAddTask(task, flag);
        }
        return ret;
    }

    /**
     * For an update, the new task's timing is copied into the equal task already listed, and that
     * stored instance keeps its place with state and count reset; if no task is equal, the new
     * task is added. FLAG_NEW_TASK repeats the duplicate check against a snapshot. Every path that
     * reaches the end posts a schedule.
     */
    private int doAddTask(Task task, int flag) {
        int ret = 0;
        boolean add = true;
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        if (flag == FLAG_UPDATE_CURRENT_TASK) {
            Task t = null;
            for (Task origin : tasks) {
                if (origin.equals(task)) {
                    t = origin;
                    break;
                }
            }
            if (t != null) {
                add = false;
                t.next = task.next;
                t.delay = task.delay;
                t.repeat = task.repeat;
                t.interval = task.interval;
                t.state.set(0);
                t.count.set(0);
            }
        } else if (flag == FLAG_NEW_TASK) {
            for (Task t : tasks) {
                if (t.equals(task)) {
                    TBSdkLog.i(TAG, "task already exist.taskid=" + task.id);
                    ret = TASK_ALREADY_EXIST;
                    return ret;
                }
            }
        }
        if (add) {
            taskList.add(task);
        }
        schedule();
        return ret;
    }


    /**
     * Reschedules only when a task was actually removed.
     */
    public synchronized int removeTask(Task task) {
        int ret = doRemoveTask(task);
        if (ret==0) {
            schedule();
        }
        return ret;
    }

    /**
     * Removes the first equal task and marks the argument as state 3. It returns right after the
     * removal, so the for-each loop never advances over the changed list.
     */
    private int doRemoveTask(Task task) {
        int ret = 0;
        if (task != null) {
            int idx = 0;
            for (Task t : taskList) {
                if (task.equals(t)) {
                    taskList.remove(idx);
                    task.state.set(3);
                    return ret;
                }
                idx++;
            }
            ret = TASK_NOT_EXIST;
        } else {
            ret = TASK_ILLEGAL_ARGUMENT;
        }
        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START_TASK_MSG.equals(action)) {
            TBSdkLog.d(TAG, "onReceive " + ACTION_START_TASK_MSG);
            if (scheduledHandler != null) {
                this.nextTime = 0;
                Message msg = new Message();
                msg.what = MSG_WHAT_CALL_TASK;
                scheduledHandler.sendEmptyMessage(msg.what);
            }

        }
    }

    /**
     * Tracks whether wifi or mobile data is connected.
     */
    class NetworkReceiver extends BroadcastReceiver {
        /**
         * Starts false, so tasks that need the network are held until a connectivity broadcast
         * reports a connection.
         */
        boolean mIsConnected = false;

        private NetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TBSdkLog.d(TAG, "NetworkChangeListener action:" + action + "---"
                    + intent.getStringExtra(ConnectivityManager.EXTRA_REASON));
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connected means wifi or mobile is in the CONNECTED state; other network types are
            // ignored. Only a connection triggers a schedule; on loss, the armed alarm stays and
            // doCall skips network tasks.
            if (connMgr != null) {
                boolean isConnected = false;
                NetworkInfo networkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                    if (NetworkInfo.DetailedState.CONNECTED.equals(state)) {
                        isConnected = true;
                    }
                }
                networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                    if (NetworkInfo.DetailedState.CONNECTED.equals(state)) {
                        isConnected = true;
                    }
                }

                mIsConnected = isConnected;
                if (isConnected) {
                    schedule();
                }
            }
        }
    }
}
