/*
 * Schedules heartbeats through AlarmManager and turns the resulting broadcast into a call to
 * SessionCenter.heartbeat(). The single instance from getInstance builds one PendingIntent on the
 * first scheduleHeartbeat call and reuses it afterwards. Receiver then checks the action and the
 * command extra that scheduleHeartbeat put into that intent. The static alarmScheduled flag is set
 * after an alarm is placed and cleared when the broadcast arrives.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.SessionCenter;
import anet.channel.util.ALog;

import java.util.Calendar;

public class HeartbeatManager {
    private boolean running = false;
    private Context context;
    private long lastTime;
    private static HeartbeatManager instance = null;
    private AlarmManager alarmManager;
    
    /**
     * getInterval reads this table at intervalIndex; with the index at its constructor value 0 it
     * returns 20.
     */
    private static final int[] intervals = {20, 65, 70};//改变这个列表就可以改变心跳序列
    private int[] failCounts = {0, 0, 0};			//初始化一个全0的一个列表
    private int intervalIndex;
    /**
     * Static so the nested Receiver, which has no instance reference, can clear it on delivery.
     */
    private static boolean alarmScheduled = false;
    
    private PendingIntent pendingIntent;
    
    
    private HeartbeatManager(Context context) {
        this.context = context;
        this.intervalIndex = 0;
        lastTime = System.currentTimeMillis();
        alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);

    }
    
    /**
     * Synchronized and static so that concurrent first calls create only one instance; the Context
     * of the first call is kept and later arguments are ignored.
     */
    public synchronized static HeartbeatManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatManager(context);
        }
        return instance;
    }
    

    
    /**
     * schedule a heartbeat
     * @param delay: the expected delay of this heartbeat(ms)
     */
    public synchronized void scheduleHeartbeat(int delay) {
        if (lastTime < 0) {
            lastTime = System.currentTimeMillis();
        }
        // schedule alarm
        if (pendingIntent == null) {
            Intent intent = new Intent(context, Receiver.class);
            intent.setAction("anetwork.channel.intent.action.COMMAND");
            intent.putExtra("command", 1);
            // Built only once; AlarmManager treats a new alarm with the same PendingIntent as
            // replacing the old one, so repeated calls leave at most one heartbeat pending.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            
        }
        ALog.info(" heartbeat interval:" + delay + " ms", null);
        // schedule an alarm after delay ms
        long triggerTime = 0;
        Calendar calendar = Calendar.getInstance();
        // The calendar only does arithmetic on the elapsed-realtime clock: with elapsedRealtime
        // 100000 and delay 20000 the trigger becomes 120000, matching the ELAPSED_REALTIME alarm
        // type used below.
        calendar.setTimeInMillis(SystemClock.elapsedRealtime());
        calendar.add(Calendar.MILLISECOND, delay);
        triggerTime = calendar.getTimeInMillis();

        // From API 19 plain set() may be batched, so setExact is tried first; if it throws, the
        // finally block still places an inexact alarm.
        if(Build.VERSION.SDK_INT>=19){
        	boolean exactSet = false;
        	try {    
        		alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
        		exactSet = true;
        	} catch (Exception e) {
        		ALog.error(e.toString(), null);
        		e.printStackTrace();
        	} finally {
        		// fall back to an inexact alarm when setExact did not go through
        		if (!exactSet) {
        			alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
        		}
        	}
        }
        else{
        	alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
        	
        }

        
        alarmScheduled = true;
    }
    
    public int getInterval() {
        return intervals[intervalIndex];
    }
    
    public static class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ALog.info("heartbeat alarm", null, "action", intent.getAction());
			alarmScheduled = false;
			String action = intent.getAction();
			if ("anetwork.channel.intent.action.COMMAND".equals(action)) {
				// A missing extra yields -1 and is ignored; only command 1, as written by
				// scheduleHeartbeat, triggers a session heartbeat.
				int command = intent.getIntExtra("command", -1);
				if (command == 1) {
					SessionCenter.getInstance().heartbeat();
				}
			}
		}
    	
    }
    
}
