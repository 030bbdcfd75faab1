/*
 * Carries one DNS notification: a MessageType, plus either a timestamp or an arbitrary data
 * payload depending on the constructor used, on top of the source object kept by EventObject.
 */
package anet.channel.strategy.httpdns;

import java.util.EventObject;

public class DnsEvent extends EventObject {


	private MessageType type;

	private long timestamp;

	private String host;


	private Object data;
	
	
	public DnsEvent(Object source, MessageType type, long timestamp) {
		super(source);
		this.type = type;
		this.timestamp = timestamp;
	}

	/**
	 * Leaves timestamp at 0. The timestamp constructor leaves data null, so getData returns null
	 * for those events.
	 */
	public DnsEvent(Object source, MessageType type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

	public MessageType getType() {
		return type;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Object getData() {
		return data;
	}
	
}
