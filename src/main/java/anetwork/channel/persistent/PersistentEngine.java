/*
 * Keeps one long-lived main SPDY session per host:port key and re-creates it after failures.
 * addTask registers a request config for a key, createMainStream opens the session through
 * PersistentTask, and onFailed clears it and schedules a delayed retry that calls createMainStream
 * again. Two static maps hold the shared state: key to a wrapper with config, listener and current
 * session, and session to its PersistentResult, each guarded by locking the map itself. A session
 * can only be created for a key that addTask registered first; otherwise no config is found and
 * null is returned.
 */
package anetwork.channel.persistent;

import android.text.TextUtils;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelablePersistentRetryHandler;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;
import anetwork.channel.util.NetworkSharePerferenceMgr;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.SpdySession;

public class PersistentEngine {
    private static final String         TAG                  = "ANet.PersistentEngine";

    //key=session，value=主链接结果
    private static final HashMap<SpdySession, PersistentResult> SESSION_CALLBACK_MAP = new HashMap<SpdySession, PersistentResult>();

    //保存key=host+port；value=持久链接配置
    private static final HashMap<String, PersistentLinkWrapper> IP_PORT_LINK_MAP     = new HashMap<String, PersistentLinkWrapper>();

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000; used as the window after which an
     * exhausted retry budget is reset.
     */
    private static final long           ONE_DAY              = 24 * 60 * 60 * 1000L;
    /**
     * Shared-preferences key holding the time of the last main-session creation attempt, shared by
     * every host:port.
     */
    private static final String         LAST_PERSISTENT_DATE = "LAST_PERSISTENT_DATE";

    /**
     * For a key that is already registered, only the stored config's request is replaced, so its
     * heartbeat interval, retry count, listener and session stay; a new key gets a wrapper whose
     * listener wraps a MessageDispatcher. A request with empty host yields a null key and is only
     * logged.
     */
    public static void addTask(RequestConfig requestConfig){
        TBSdkLog.d(TAG, "[addTask]");
        String key = getKey(requestConfig.getHost(), requestConfig.getPort());
        if(!TextUtils.isEmpty(key)){
            synchronized (IP_PORT_LINK_MAP){
                PersistentLinkWrapper wrapper;
                if(IP_PORT_LINK_MAP.get(key) != null){
                    wrapper = IP_PORT_LINK_MAP.get(key);
                    wrapper.config.setRequest(requestConfig.getRequest());
                    TBSdkLog.i(TAG, "current heartbeat:" + wrapper.config.getHeartInterval());
                }else{
                    wrapper = new PersistentLinkWrapper();
                    wrapper.setConfig(requestConfig);
                    wrapper.setListener(new ParcelableNetworkListenerWrapper(new MessageDispatcher(), null, null));
                }
                IP_PORT_LINK_MAP.put(key, wrapper);
            }
        }else{
            TBSdkLog.i(TAG, "key is empty");
        }
    }

    //按域名创建主链接
    public static synchronized SpdySession createMainStream(String host){
        SpdySession session = null;
        // Only a domain that domainToHostPort resolves can get a session; any other host returns
        // null. Both overloads are synchronized on the class, so this path and delayed retries
        // never create sessions concurrently.
        HostPort hostPort = domainToHostPort(host);
        if(hostPort == null){
            return null;
        }
        else{
            session = createMainStream(hostPort.host, hostPort.prot);
        }
        return session;
    }

    //创建主链接，判断重试次数
    private static synchronized SpdySession createMainStream(String host,String port){
        // Gates run in order: foreground check, registered config, existing session reuse, daily
        // retry budget, optional retry URL, listener; failing any gate returns null without
        // counting an attempt.
        SpdySession session = null;
        //判断是否在后台，在后台不做请求
        if(XState.isAppBackground()){
            TBSdkLog.d(TAG, "app is background ,not need create MainStream");
        }else{
            TBSdkLog.d(TAG, "app is foreground,create MainStream");
            String key = getKey(host, port);
            if(!TextUtils.isEmpty(key)){
                RequestConfig requestConfig = getMainSessionConfig(key);
                if(requestConfig == null){
                    TBSdkLog.d(TAG, "Not found persistent request ip:prot=" + key);
                }else{
                    // Locking the config as well serializes work that also synchronizes on this
                    // same config object.
                    synchronized (requestConfig) {
                        //判断是否重复创建session
                        SpdySession mainSession = getMainStreamSession(host,port);
                        // Returning the live session stops repeated calls from opening a second
                        // main stream for the same key.
                        if(mainSession != null){
                            TBSdkLog.d(TAG, "Persistent Link has Created, Return");
                            return mainSession;
                        }else{
                            //校验创建次数
                            if(!requestConfig.isAllowRetry()){
                                // With the budget used up, attempts resume only when the last one
                                // is more than a day away in either direction: e.g. 20 hours ago
                                // returns null, 25 hours ago resets the count and continues.
                                long lastTime = NetworkSharePerferenceMgr.get(LAST_PERSISTENT_DATE);
                                if(Math.abs(System.currentTimeMillis() - lastTime) > ONE_DAY){
                                    requestConfig.resetRetryTime();
                                }else{
                                    TBSdkLog.i(TAG, "main stream has created more than max times");
                                    return session;
                                }
                            }
                            //拿取新的请求地址
                            ParcelablePersistentRetryHandler retryCallBack = requestConfig.getRetryCallBack();
                            if(retryCallBack != null){
                                try {
                                    String url = retryCallBack.getRetryUrl();
                                    if(TextUtils.isEmpty(url)){
                                        TBSdkLog.i(TAG, "retry url is null or blank");
                                        return session;
                                    }
                                    //重置URL
                                    requestConfig.setOrigUrl(new URL(url));
                                } catch (Exception e) {
                                    TBSdkLog.e(TAG, "getRetry error", e);
                                    return session;
                                }
                            }
                            ParcelableNetworkListener l = getMainStreamListener(key);
                            if(l == null){
                                TBSdkLog.i(TAG, "main stream's listener is null,return");
                            }else{
                                long start = System.currentTimeMillis();
                                // createMainSession may return a result whose session is null; the
                                // result is still passed to updateMapCache.
                                PersistentResult result = new PersistentTask(requestConfig, null, null, l).createMainSession();
                                session = result.getSession();
                                updateMapCache(host,port,session,result);
                                //记录创建时间
                                NetworkSharePerferenceMgr.put(LAST_PERSISTENT_DATE, System.currentTimeMillis());
                                // The timestamp above and this increment happen even when no
                                // session came back, so failed attempts also use up the budget.
                                requestConfig.increaseRetryTime();
                                TBSdkLog.i(TAG,"retry time:" + requestConfig.getCurrentRetryTimes() + " consume:" + (System.currentTimeMillis() - start));
                            }
                        }
                    }
                }
            }
        }

        return session;
    }

    /**
     * The result is looked up under the map lock but notified outside it, so restarting its
     * heartbeat never holds the session map.
     */
    public static void onRequest(SpdySession session) {
        PersistentResult result;
        synchronized (SESSION_CALLBACK_MAP) {
            result = SESSION_CALLBACK_MAP.get(session);
        }
        if(result != null){
            result.onRequest();
        }else{
            TBSdkLog.i(TAG, "cannot found main stream callback");
        }
    }

    /**
     * Returns null when the domain is not resolvable or no main session is currently stored for
     * it.
     */
    public static SpdySession getMainStreamSession(String host) {
        SpdySession session = null;
        HostPort hostPort = domainToHostPort(host);
        if(hostPort == null){
            return null;
        }else{
            session = getMainStreamSession(hostPort.host, hostPort.prot);
        }
        return session;
    }

    /**
     * Null when the key is unregistered, creation has not succeeded yet, or onFailed has cleared
     * the session.
     */
    private static SpdySession getMainStreamSession(String host,String port){
        SpdySession session;
        synchronized (IP_PORT_LINK_MAP){
            PersistentLinkWrapper wrapper = IP_PORT_LINK_MAP.get(getKey(host, port));
            session = wrapper != null ?  wrapper.session : null;
        }
        TBSdkLog.i(TAG, "[getMainStreamSession] session:" + session);
        return session;
    }

    //更新seesion的map数据结构
    private static void updateMapCache(String host,String port,SpdySession session,PersistentResult result){
        // An attempt that already finished or was cancelled must not publish its session. The
        // result is locked first, then each map in turn; a null session is written into the
        // wrapper but never added to the callback map.
        if(result != null){
            synchronized (result){
                if(result.isCancelled() || result.isDone()){
                    TBSdkLog.i(TAG, "persistener request has finished or be canceled");
                }else{
                    synchronized (IP_PORT_LINK_MAP){
                        PersistentLinkWrapper wrapper = IP_PORT_LINK_MAP.get(getKey(host, port));
                        if(wrapper != null){
                            wrapper.session = session;
                        }
                    }
                    synchronized (SESSION_CALLBACK_MAP){
                        if(session != null){
                            SESSION_CALLBACK_MAP.put(session, result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Null for an empty or unregistered key; createMainStream then skips creation.
     */
    private static ParcelableNetworkListener getMainStreamListener(String key) {
        ParcelableNetworkListener listener = null;
        PersistentLinkWrapper wrapper;
        synchronized (IP_PORT_LINK_MAP) {
            if (!TextUtils.isEmpty(key) && IP_PORT_LINK_MAP.containsKey(key)) {
                wrapper = IP_PORT_LINK_MAP.get(key);
                if (wrapper != null) {
                    listener = wrapper.getListener();
                }
            }
        }
        return listener;
    }

    private static RequestConfig getMainSessionConfig(String key) {
        RequestConfig config = null;
        synchronized (IP_PORT_LINK_MAP) {
            if (!TextUtils.isEmpty(key) && IP_PORT_LINK_MAP.containsKey(key)) {
                config = IP_PORT_LINK_MAP.get(key).getConfig();
            }
        }
        return config;
    }

    //持久链接失败,做重试处理
    public static void onFailed(final String ip, final String port) {
        // The session is read before the wrapper is cleared, because it is needed as the key to
        // drop its callback entry.
        final String key = getKey(ip, port);
        if(!TextUtils.isEmpty(key)){
            SpdySession session = getMainStreamSession(ip, port);
            if(session != null){
                synchronized (SESSION_CALLBACK_MAP) {
                    SESSION_CALLBACK_MAP.remove(session);
                }
            }
            synchronized (IP_PORT_LINK_MAP) {
                PersistentLinkWrapper wrapper = IP_PORT_LINK_MAP.get(getKey(ip, port));
                if(wrapper != null){
                    wrapper.session = null;
                }
            }

            //随机延时0~30s再进行下一次创建
            Task task = new Task(new Runnable() {

                @Override
                public void run() {
                    retry(ip, port);
                }
            });

            // Math.random()*30 truncated gives 0 to 29 whole seconds, e.g. 0.5 becomes 15, a
            // 15,000 ms delay; spreading retries avoids reconnecting immediately.
            int thiry_times = (int)(Math.random() * 30);
            //转换为毫秒
            long delay = thiry_times * 1000L;
            DelayTaskMgr.sendTaskDelayed(task, delay);
            TBSdkLog.i(TAG, "延时多少毫秒:" + delay);
        }
    }

    /**
     * Runs from the delayed task and goes through the private createMainStream, so the background,
     * budget and duplicate checks all apply again.
     */
    private static void retry(String ip, String port) {
        TBSdkLog.i(TAG, "try to retry()");
        createMainStream(ip,port);
    }

    private static String getKey(String host,String port){
        return (TextUtils.isEmpty(host) || TextUtils.isEmpty(port + "")) ? null : host + ":" + port;
    }

    /**
     * Only one fixed host name, compared case-insensitively, resolves; every other name returns
     * null. For that name the first registered key that splits on ':' into exactly two parts is
     * used. HashMap order is unspecified, so with several keys the choice is not fixed. With no
     * usable key, a HostPort with null fields is returned, whose key is then null.
     */
    private static HostPort domainToHostPort(String host){
        HostPort hostPort = null;
        if(!TextUtils.isEmpty(host) && "api.m.taobao.com".equalsIgnoreCase(host)){
            hostPort = new HostPort();
            String ipPort;
            synchronized (IP_PORT_LINK_MAP) {
            if(IP_PORT_LINK_MAP.size() > 0){
                Iterator<String> it = IP_PORT_LINK_MAP.keySet().iterator();
                while(it.hasNext()) {
                    ipPort = it.next();
                    if(!TextUtils.isEmpty(ipPort)){
                        String[] kv = ipPort.split(":");
                        if(kv != null && kv.length == 2){
                            hostPort.host = kv[0];
                            hostPort.prot = kv[1];
                            break;
                        }else{
                            TBSdkLog.i(TAG, "kv == null or lenght !=2");
                        }
                    }else{
                        TBSdkLog.i(ipPort, "persister config key is empty");
                    }
                }
            }
            }
        }
        return hostPort;
    }

    /**
     * Plain holder for the host and port split from a registered key.
     */
    static class HostPort{
        public String host;
        public String prot;
    }
}
