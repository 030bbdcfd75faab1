/*
 * Keeps one shared list of event listeners, created once through the holder class, and passes each
 * event to every listener in list order.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.List;

public class ManagerListener {
    private List<HttpDnsEventListener> listeners = null;

    private ManagerListener() {
        listeners = new ArrayList<HttpDnsEventListener>();
    }

    static class Singleton{
        static ManagerListener instance = new ManagerListener();
    }
    public static ManagerListener getInstance() {
        return Singleton.instance;
    }

    public int getListenerCount() {
        return (listeners != null) ? listeners.size() : 0;
    }

    /**
     * Listeners run one after another on the caller's thread, and an exception from one stops the
     * rest.
     */
    public void dispatchEvent(DnsEvent event) {
        for (HttpDnsEventListener lis : listeners) {
            lis.onEvent(event);
        }
    }

}
