/*
 * Callback interface whose single method receives a DnsEvent.
 */
package anet.channel.strategy.httpdns;

import java.util.EventListener;

public interface HttpDnsEventListener extends EventListener {


	void onDnsEvent(DnsEvent event);

}
