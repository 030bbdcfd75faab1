/*
 * Plain data holder for one HTTP DNS reply: a request id, server and client IPs, and a list of
 * per-host results. Each host result carries a host name, TTL, one IP and a list of origins.
 * Getters return the stored list objects themselves, so changes a caller makes to them show up in
 * the response.
 */
package anet.channel.strategy.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpDns返回的结果
 */

public class HttpDnsResponse {

    private List<HttpDnsHostResult> hostResults = new ArrayList<HttpDnsHostResult>();
    private String requestId;

    private String serverIp;

    private String clientIp;

    public List<HttpDnsHostResult> getHostResults() {
        return hostResults;
    }

    /**
     * Stores the given list reference rather than copying it. Passing null makes getHostResults
     * return null.
     */
    public void setHostResults(List<HttpDnsHostResult> hostResults) {
        this.hostResults = hostResults;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public static class HttpDnsHostResult {
        private String hostName;
        private long ttl;
        private String ip;

        private List<HttpDnsOrigin> origins = new ArrayList<HttpDnsOrigin>();

        /**
         * Appends to the existing origins rather than replacing them. A null argument is ignored,
         * and duplicate entries are kept.
         */
        public void addOrigins(List<HttpDnsOrigin> origins) {
            if (origins != null) {
                this.origins.addAll(origins);
            }
        }

        public List<HttpDnsOrigin> getOrigins() {
            return origins;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

    }
}
