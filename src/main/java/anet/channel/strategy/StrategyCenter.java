/*
 * Process-wide singleton that keeps one StrategyTable per network and answers IP and strategy
 * lookups from the table for the current network. init must run first, since it restores saved
 * tables or starts empty and registers for network changes and DNS results; before that, getTable
 * returns null and lookups give null or an empty list. A successful DNS result updates the current
 * table, reschedules the TTL check and queues a delayed save, and a network change also
 * reschedules the TTL check. Both tasks run on a two-thread scheduler, and each new one cancels
 * its pending predecessor.
 */
package anet.channel.strategy;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.entity.ENV;
import anet.channel.entity.EventType;
import anet.channel.strategy.httpdns.DnsEvent;
import anet.channel.strategy.httpdns.HttpDns;
import anet.channel.strategy.httpdns.HttpDnsEventListener;
import anet.channel.strategy.httpdns.HttpDnsResponse;
import anet.channel.strategy.httpdns.MessageType;
import anet.channel.util.ALog;
import anet.channel.util.NetworkStatusHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 策略中心，提供策略查询与管理服务<br>
 */

public class StrategyCenter {

    /**
     * 单例获取方法.
     */
    public static StrategyCenter getInstance() {
        return StaticHolder.instance;
    }

    private Context context;
    private StrategyTableHolder tableHolder;
    private Future<?> persistTask;
    private Future<?> ttlCheckTask;
    private boolean initialized = false;
    /**
     * Last status seen by networkListener, used only to ignore repeated notifications; getTable
     * reads the live status instead.
     */
    private volatile NetworkStatusHelper.NetworkStatus networkStatus;

    private ScheduledThreadPoolExecutor scheduler;

    private StrategyCenter() {
        tableHolder = null;
        networkStatus = NetworkStatusHelper.getStatus();
        scheduler = new ScheduledThreadPoolExecutor(2);
    }

    /**
     * 初始化方法.
     */
    public synchronized void init(Context context, String appKey) {
        ALog.info("StrategyCenter initialize.", null, "appKey", appKey);
        this.context = context;
        HttpDns.getInstance().setAppKey(appKey);
        // Only the first call restores tables and registers listeners; later calls only update the
        // context and the app key.
        if (!initialized) {
            tableHolder = StrategySerializeHelper.restore(context);
            if (tableHolder == null) {
                tableHolder = new StrategyTableHolder();
            }

            NetworkStatusHelper.addStatusChangeListener(networkListener);
            NetworkStatusHelper.init(context);

            HttpDns.getInstance().setContext(context);
            HttpDns.getInstance().addEventListener(dnsListener);

            initialized = true;
            ALog.info("StrategyCenter initialize finished.", null);

        }
    }

    /**
     * 环境切换方法.
     */
    public synchronized void switchEnv(ENV env) {

        HttpDns.getInstance().setEnv(env);

        // Once initialized, switching drops both the saved file and the in-memory tables, so
        // lookups start empty for the new environment; before init, only HttpDns is told.
        if (!initialized) {
            ALog.warn("call switch Env before StrategyCenter not initialized!", null);
        } else {
            StrategySerializeHelper.clear(context);
            tableHolder = new StrategyTableHolder();
        }

    }

    /**
     * 根据host查找ip.
     */
    public String getIpForHost(String host) {
        StrategyTable table = getTable();
        return table == null ? null : table.getIpByHost(host.toLowerCase());
    }

    /**
     * 根据url查找可用化策略列表.
     */
    public List<IConnStrategy> getConnStrategies(String url) {

        // Default answer for an empty url or a missing table; Collections.emptyList is immutable,
        // so callers must not add to it.
        List<IConnStrategy> list = Collections.emptyList();
        if (!TextUtils.isEmpty(url)) {
            StrategyTable table = getTable();
            if (table != null) {
                list = table.getStrategies(url.toLowerCase());
                if (ALog.isLogEnabled()) {
                    ALog.info(null, null, "url", url, "result", list.toString());

                }
            }
        }
        return list;
    }

    /**
     * 标记host的某个ip连接失败, 之后的策略查询不再返回它.
     */
    public void setErrorByHost(String host, String ip) {
        StrategyTable table = getTable();
        if (table != null) {
            // Sent as a CONNECT_FAIL with port -1 and no event object; ConnInfo turns CONNECT_FAIL
            // into UNAVALIBLE.
            table.notifyConnEvent(host, ip, -1, EventType.CONNECT_FAIL, null);
        }
    }

    NetworkStatusHelper.INetworkStatusChangeListener networkListener = new NetworkStatusHelper.INetworkStatusChangeListener() {

        @Override
        public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
            synchronized (StrategyCenter.this) {
                // Acts only when the status differs from the last one seen; the TTL check is
                // rescheduled because getTable now resolves to another network's table.
                if (networkStatus != StrategyCenter.this.networkStatus) {
                    ALog.info("network status changed.", null, "current", StrategyCenter.this.networkStatus, "new", networkStatus);
                    if (networkStatus.isWifi()) {
                        ALog.info("Wifi BSSID: " + NetworkStatusHelper.getWifiBssid(), null);
                    }

                    StrategyCenter.this.networkStatus = networkStatus;
                    StrategyCenter.this.scheduleTtlCheck();

                }

            }
        }

    };

    HttpDnsEventListener dnsListener = new HttpDnsEventListener() {
        @Override
        public void onDnsEvent(DnsEvent event) {
            // Only DNSSUCCESS events are handled, and the response goes to the table of the
            // network that is current when it arrives.
            if (event.getType() == MessageType.DNSSUCCESS) {
                ALog.debug("receive DNS event", null);
                StrategyCenter.this.getTable().update((HttpDnsResponse) event.getData());
                StrategyCenter.this.scheduleTtlCheck();
                StrategyCenter.this.schedulePersist();
            }
        }
    };

    private synchronized void scheduleTtlCheck() {
        try {
            // Cancelling the pending check first keeps only the latest one, aimed at the current
            // network's table.
            if (ttlCheckTask != null) {
                ttlCheckTask.cancel(true);
            }
            StrategyTable table = getTable();
            long delay = table.getTtlCheckDelay();
            ALog.info(null, null, "delay", delay);
            ttlCheckTask = scheduler.schedule(table.getTtlCheckTask(), delay, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            ALog.error("fail to commitTTLCheckTask", null, e);
        }

    }

    private void schedulePersist() {
        try {
            if (persistTask != null) {
                persistTask.cancel(true);
            }
            // Each DNS update restarts a 10000 ms wait, so a burst of updates leads to one save 10
            // s after the last; the save writes the whole holder, with every network's table.
            persistTask = scheduler.schedule(new Runnable() {

                @Override
                public void run() {
                    StrategySerializeHelper.persist(context, tableHolder);
                }
            }, 10000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            ALog.error("fail to commitPersistentTask", null, e);
        }

    }

    StrategyTable getTable() {
        if (tableHolder == null) {
            ALog.warn("StrategyCenter not initialized", null, "isInited", initialized);
            return null;
        }
        return tableHolder.getTable(NetworkStatusHelper.getStatus());
    }

    /**
     * The serialized unit, holding per-network tables keyed by name; the Unknown fallback table is
     * transient, so it is never saved and is rebuilt empty on demand after a restore.
     */
    static class StrategyTableHolder implements Serializable {
        private volatile Map<String, StrategyTable> tables;
        private transient StrategyTable defaultTable;

        StrategyTableHolder() {
            tables = new HashMap<String, StrategyTable>();
            defaultTable = null;
        }

        public synchronized StrategyTable getTable(NetworkStatusHelper.NetworkStatus networkStatus) {
            String tableName = null;
            // Names come from the network: Wi-Fi gives type name + "$" + BSSID, so each access
            // point has its own table, while 2G, 3G and 4G use the type name alone. Wi-Fi without
            // a BSSID and any other status fall back to the shared Unknown table.
            if (networkStatus.isWifi()) {
                // wifi
                String bssid = NetworkStatusHelper.getWifiBssid();
                if (!TextUtils.isEmpty(bssid)) {// 没有取到BSSID 相当于UNKNOWN
                    tableName = networkStatus.getTypeName() + "$" + bssid;
                }
            } else if (networkStatus.is3G() || networkStatus.is2G() || networkStatus.is4G()) {
                tableName = networkStatus.getTypeName();
            }
            // Named tables are looked up in the tables map through StrategyUtils.getOrCreate, with
            // StrategyTable's one-String constructor and the name as its argument.
            return TextUtils.isEmpty(tableName) ? getDefaultTable() : (StrategyTable) StrategyUtils.getOrCreate(getTables(), tableName, StrategyTable.class, new Class[]{String.class}, tableName);
        }

        private Map<String, StrategyTable> getTables() {
            if (tables == null) {
                tables = new HashMap<String, StrategyTable>();
            }
            return tables;
        }

        private StrategyTable getDefaultTable() {

            if (defaultTable == null) {
                defaultTable = new StrategyTable("Unknown");
            }
            return defaultTable;
        }

    }

    static class StaticHolder {
        /**
         * Created once, when StaticHolder is first initialized by the first getInstance call; JVM
         * class initialization guards this against concurrent first calls.
         */
        static StrategyCenter instance = new StrategyCenter();
    }

}
