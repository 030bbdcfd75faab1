/*
 * Kinds of DnsEvent; HttpDnsTools sends only DNSSUCCESS and RESLOVERROR.
 */
package anet.channel.strategy.httpdns;

public enum MessageType {
	DNSFAIL,DNSTIME, IPERROR,RESLOVERROR,DNSNONE,DNSSUCCESS
}
