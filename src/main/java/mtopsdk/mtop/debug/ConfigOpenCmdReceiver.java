/*
 * Watches volume-change broadcasts and starts ConfigActivity once volume events keep arriving in
 * quick succession for more than five seconds without the volume rising. A single shared instance
 * keeps the timing state across broadcasts, and register and unregister only log their failures.
 */
package mtopsdk.mtop.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import mtopsdk.common.util.TBSdkLog;

class ConfigOpenCmdReceiver extends BroadcastReceiver {
    public static String TAG = "mtopsdk.debug";
    public static ConfigOpenCmdReceiver instance = new ConfigOpenCmdReceiver();

    public static final long PRESS_TIME_INTERVAL = 500;
    public static final long PRESS_TIME_LONG = 5000;
    private long startTime = 0;
    private long lastTime = 0;
    /**
     * MAX_VALUE means the first broadcast can never count as a volume increase, so it can start a
     * run.
     */
    private int lastVolume = Integer.MAX_VALUE;

    private ConfigOpenCmdReceiver() {
    }

    public static void register(){
        TBSdkLog.d(TAG, "register receiver");
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            DebugMode.getContext().registerReceiver(ConfigOpenCmdReceiver.instance, intentFilter);
        }catch(Exception e){
            TBSdkLog.w(TAG, "register receiver fails", e);
        }

    }

    public static void unregister(){
        TBSdkLog.d(TAG, "unregister receiver");
        try{
            DebugMode.getContext().unregisterReceiver(ConfigOpenCmdReceiver.instance);
        }catch(Exception e){
            TBSdkLog.w(TAG, "unregister receiver fails", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Object volume = bundle.get("android.media.EXTRA_VOLUME_STREAM_VALUE");
        int value = (Integer) volume;

        long now = System.currentTimeMillis();

        // A gap of at least PRESS_TIME_INTERVAL since the previous broadcast, or a rise in volume,
        // resets the run; otherwise the first broadcast of a run records startTime.
        if((startTime != 0 && now-lastTime >= PRESS_TIME_INTERVAL) || value>lastVolume){
            //有间隔 or 音量增加
            startTime = 0;
            lastVolume = value;
        }else{
            if(startTime == 0){
                startTime = now;
            }
            lastVolume = value;
        }
        lastTime = now;


        // With broadcasts 200 ms apart and no rise in volume, the broadcast 5200 ms after the
        // first one passes this check. Zeroing startTime then limits each run to one launch.
        if(startTime>0 && now-startTime>PRESS_TIME_LONG){
            startTime = 0;
            try {
                TBSdkLog.d(TAG, "start config dialog.");

                Intent intent2 = new Intent("mtopsdk.mtop.debug.ConfigActivity");
                // NEW_TASK is required because a receiver's context is not an activity, and
                // setPackage limits resolution to this app.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.setPackage(context.getPackageName());
                context.startActivity(intent2);

            } catch (Exception e) {
                // If the launch fails, the receiver detaches itself so that later presses do not
                // try again.
                context.unregisterReceiver(ConfigOpenCmdReceiver.instance);
                if (TBSdkLog.isPrintLog()){
                    TBSdkLog.e("VolumeChangeReceiver", "Cannot start Config Activity", e);
                }
            }
        }
    }
}
