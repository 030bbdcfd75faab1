/*
 * Reads device and network facts through Android system services: connectivity state, cached
 * device and subscriber IDs, the Wi-Fi MAC address, the first local IPv4 address, external storage
 * state and soft keyboard control. getImei and getImsi share one SharedPreferences file. Each
 * reads its cached value first. Only when that value is missing does it query TelephonyManager,
 * use generateFallbackId if that is empty, strip spaces, left-pad to 15 characters and commit the
 * result, so later calls skip the telephony service.
 */
package com.telnenor.bluestone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class PhoneInfo {

    /**
     * Used both as the SharedPreferences file name and as the key for the cached IMEI. IMSI is the
     * key for the cached subscriber ID in that same file.
     */
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";

    /**
     * 判断当前网络是否可用，需要 ACCESS_NETWORK_STATE 权限
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Returns true as soon as any network reports CONNECTED. A null manager or a null
            // array gives false.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public static boolean isWifiConnected(final Context context) {
        if (context == null) {
            return false;
        }

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkINfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // isAvailable only reports that Wi-Fi could be used, which is a looser test than being
        // connected. A device without this network type gets null here, which gives false.
        return networkINfo != null ? networkINfo.isAvailable() : false;

    }

    /**
     * 是否移动网络
     */
    public static boolean isMobileConnected(final Context context) {
        if (context == null) {
            return false;
        }

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkINfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return networkINfo != null ? networkINfo.isAvailable() : false;
    }

    /**
     * Example: a device ID of "12345" is stored and returned as "000000000012345". Values of 15 or
     * more characters are kept whole.
     */
    public static String getImei(Context context) {
        SharedPreferences preference = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
        String imei = preference.getString(IMEI, null);
        if(imei == null || imei.length() == 0){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if(imei == null || imei.length() == 0){
                imei = generateFallbackId();
            }
            // Spaces are removed before padding, so the length counts only real characters.
            // Leading zeros are then added until the length reaches 15.
            imei = imei.replaceAll(" ","").trim();
            while(imei.length() < 15){
                imei = "0" + imei;
            }
            SharedPreferences.Editor editor =  preference.edit();
            editor.putString(IMEI, imei);
            // commit writes synchronously, so the value is saved before the method returns.
            editor.commit();
        }
        imei = imei.trim();
        return imei;
    }

    /**
     * Follows the same flow as getImei, but uses the IMSI key in the same file, and the cached
     * value is returned without a final trim.
     */
    public static String getImsi(Context context) {
        SharedPreferences preference = context.getSharedPreferences(IMEI, Context.MODE_PRIVATE);
        String imsi = preference.getString(IMSI, null);
        if(imsi == null || imsi.length() == 0){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if(imsi == null || imsi.length() == 0){
                imsi = generateFallbackId();
            }
            imsi = imsi.replaceAll(" ","").trim();
            while(imsi.length() < 15){
                imsi = "0" + imsi;
            }
            SharedPreferences.Editor editor =  preference.edit();
            editor.putString(IMSI, imsi);
            editor.commit();
        }
        return imsi;
    }

    /**
     * Builds a 15-character ID in three parts: the last 5 digits of the current time in
     * milliseconds, the first 6 characters of Build.MODEL with spaces removed (right-padded with
     * '0' when shorter), then 4 hex digits from a Random seeded with that same time.
     */
    private static String generateFallbackId(){
        StringBuffer fallbackId=new StringBuffer();
        long currentTime=System.currentTimeMillis();
        fallbackId= fallbackId.append(Long.toString(currentTime).substring(Long.toString(currentTime).length()-5));
        StringBuffer buildModel=new StringBuffer();
        String buildString=Build.MODEL.replaceAll(" ","");
        buildModel.append(buildString);
        while(buildModel.length() < 6){
            buildModel.append('0');
        }
        buildModel=new StringBuffer(buildModel.substring(0,6));
        fallbackId.append(buildModel);
        Random randomGenerator=new Random(currentTime);
        long lastTen=0;
        // Keeps drawing until the value is at least 0x1000. This excludes negatives and guarantees
        // at least 4 hex digits for the substring below.
        while(lastTen<0x1000){
            lastTen=randomGenerator.nextLong();
        }
        fallbackId.append(Long.toHexString(lastTen).substring(0,4));
        return fallbackId.toString();
    }

    public static String getWifiAddress(Context context) {
        WifiManager wm =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return info.getMacAddress();
    }
    /*
    * 获取本地的IPv4地址
    */
    public static String getLocalIpAddress() {
        InetAddress inetAddress;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // Walks the interfaces in the order the platform lists them. It returns the first
            // non-loopback address whose text form is IPv4, and skips IPv6 addresses.
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    inetAddress = inet.nextElement();
                    if (!inetAddress.isLoopbackAddress()) { // 如果不是回环地址
                        if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                            // 如果是IPv4地址
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // Reached when no such address exists or when listing the interfaces throws
        // SocketException.
        return null;
    }

    public static boolean hasSDCard(){
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardPath(){
        String sdFilePath = "";
        // Uses the same mounted test as hasSDCard. When storage is not mounted, the result is an
        // empty string rather than null.
        boolean sdCardExist = Environment.getExternalStorageState()  
                .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在   
        if (sdCardExist)   
        {                               
          File sdDir = Environment.getExternalStorageDirectory();//获取跟目录   
          sdFilePath = sdDir.toString();  
        } 
        return sdFilePath;
    }

    public static void openSoftInput(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // toggleSoftInput flips the keyboard state, so this hides the keyboard if it is already
        // showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
    }

    public static boolean openSoftInput(Context context, View et){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Returns whether the input method manager accepted the request.
        return imm.showSoftInput(et, 0);  
    }

    public static void hideSoftInput(Context context, View view){
        if(view == null) return;
        
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        IBinder token = view.getWindowToken();  
        // A view that is not attached to a window has no token, so the hide call is skipped
        // instead of being given null.
        if(token != null)
            imm.hideSoftInputFromWindow(token, 0); 
    }

    /**
     * 判断是否是SDCard可写
     */
    public static boolean isSDCardWritable(){
        // MEDIA_MOUNTED excludes the read-only mounted state, so a true result means storage is
        // mounted for writing.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }
}
