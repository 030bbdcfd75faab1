/*
 * Receives broadcast intents and hands one specific action to a class loaded by name, which parses
 * the intent into a list of domain records through reflection. The work runs on a new thread named
 * DNS_CHECKER, so onReceive returns at once. For each record, the raw address bytes are turned
 * into text and stored with DnsMgr.putHostIps. If the class cannot be loaded, or the reflective
 * call returns something other than a List, nothing is stored.
 */
package anetwork.channel.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.ReflectUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * DNS receiver
 */
public class DNSReceiver extends BroadcastReceiver {
    /**
     * Written by the worker thread of each broadcast. It stays null when the class lookup fails,
     * which ends that run early.
     */
    private Class<?> securityManagerClass;

    @Override
    public void onReceive(Context context, final Intent intent) {
        TBSdkLog.i("ANet.DNSReceiver", "intent:" + intent);

        final String action = intent.getAction();
        // Intents without an action are dropped before any thread is started.
        if(action == null){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    securityManagerClass = Class
                            .forName("com.taobao.securityjni.bcast.AppStateManager");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(securityManagerClass == null) {
                    return ;
                }
                // Only this action is parsed. Other actions still start a thread and load the
                // class, then do nothing more.
                if(action.equals("setaobao.bbox.DNS")){
                    Object object = ReflectUtils.invokeStaticMethod(securityManagerClass.getName(),
                            "ParserDomainIP", new Class[] { Intent.class}, intent);

                    // The reflective call can return null or a non-list value, and either one ends
                    // processing.
                    if(object == null || !(object instanceof List)){
                        return;
                    }
                    List objs = (ArrayList<Object>) object;
                    TBSdkLog.i("ANet.DNSReceiver", "ret :" + object.toString());
                    for(int i = 0; i < objs.size(); i++){
                        Object item = objs.get(i);
                        if(item != null){
                            // Concatenating with the empty string turns a null name field into the
                            // text "null" instead of null.
                            String domain = "" + ReflectUtils.getField(item, "name");
                            Object ip = ReflectUtils.getField(item, "ip");
                            ArrayList<String> ipList = null;

                            // Only a two-dimensional byte array is accepted, and each inner array
                            // is one address, e.g. four bytes for IPv4.
                            if(ip != null && ip instanceof byte[][]){
                                byte[][] ips = (byte[][]) ip;
                                if(domain != null && ips != null){
                                    int count = ips.length;
                                    ipList = new ArrayList<String>();

                                    for(int j = 0; j < count; j++){
                                        if(ips[j] != null){
                                            String ipStr = toIpString(ips[j], domain);
                                            ipList.add(ipStr);
                                            TBSdkLog.i("TAG", "ip str:" + ipStr);
                                        }
                                    }
                                }
                            }

                            // A record that yields no address strings causes no putHostIps call.
                            if(domain != null && ipList != null && ipList.size() > 0){
                                DnsMgr.putHostIps(domain, ipList);
                            }
                        }
                    }
                }
            }
        },"DNS_CHECKER").start();
    }

    /**
     * Converts raw bytes with InetAddress.getByAddress, which accepts 4 or 16 bytes. Any other
     * length throws UnknownHostException, which is logged and gives null. The host is only checked
     * for null.
     */
    private String toIpString(byte[] bytes, String host){
        String ip = null;
        if(bytes != null && host != null){
            try {
                ip = InetAddress.getByAddress(bytes).getHostAddress();
            } catch (UnknownHostException e) {
                TBSdkLog.e("ANet.DNSReceiver", "convert byte[] ip to Str error.", e);
            }
        }
        return ip;
    }

}
