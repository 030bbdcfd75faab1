/*
 * Warms name resolution for a batch of hosts without blocking the caller. resolveHosts submits one
 * task to the extra thread pool. When the network status is not NO, that task resolves each host
 * in array order. A failed lookup is logged and reported, and the loop moves on to the next host.
 */
package anetwork.channel.dns;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.ThreadPoolExecutorFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.StackTraceUtil;
import mtopsdk.common.util.TBSdkLog;

/**
 * DNS optimize
 */
public class DNSOptimize {
    
    /**
     * 域名解析前缓存
     * @param hosts hosts to resolve by DNS
     */
    public static void resolveHosts(final String[] hosts){
    	ThreadPoolExecutorFactory.getExtraThreadPoolExecutor().submit(new Runnable() {
			
			@Override
			public void run() {
				if(NetworkStatusHelper.getStatus() != NetworkStatusHelper.NetworkStatus.NO){
					int name=hosts.length;
					for(int i=0;i<name;i++){
						String host = hosts[i];
						try {
							// Only the lookup matters here: the address text is fetched and
							// dropped, and the work is done when InetAddress resolves and caches
							// the host.
							InetAddress addr = InetAddress.getByName(host);
							if(addr != null){
								addr.getHostAddress();
							}
						} catch (UnknownHostException e) {
							String errorMsg="domain parse failed,host="+host;
							TBSdkLog.e("ANet.DNSOptimize", errorMsg, e);
							UTAdapterUtil.commit(64391, 202,
									"dns parse exception.", StackTraceUtil.getCustomStackTrace(e, errorMsg+ "---"));
						}
					}
				}
			}
		});
    	
    }
}
