/*
 * Gathers the connection attempts for one host and reports them as one record through UTAdapter.
 * startLink adds a OneLink entry per session, and recordLinkEvent appends timed events to that
 * entry's message. commit logs and sends the toString text, then resets the counters and links so
 * the object can collect the next round. Every list operation on links synchronizes on the list
 * itself.
 */
package anet.channel.statist;

import anet.channel.Session;
import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.util.ALog;
import anet.channel.util.UTAdapter;

import java.util.ArrayList;
import java.util.List;

public class SessionRequestStatist {
	public long cacheCount;
	public long waitCount;
	public long waitAndSuccess;
	public List<IConnStrategy> rawStrategys;
	public String emsg ="";
	public boolean strategySuccess = false;
	public long strategyRetryTimes = 0;
	public long liveTime;
	public String seq;
	/**
	 * Guarded by synchronizing on this list object.
	 */
	public ArrayList<OneLink> links = new  ArrayList<OneLink>();
	public String host;
	public static String NO_NET_CODE = "NO_NET";
	public static String NO_STRATEGY_CODE = "NO_STRATEGY";
	public static String TIMEOUT_CODE = "TIMEOUT";
	public static String NO_NET_STATUS = "NO_NET";
	

	
	public SessionRequestStatist(String host){
		this.host = host;
	}
	

    /**
     * One entry per started session; msg grows from "START" into a trail of events.
     */
    class OneLink{
		
		public String ip;
		public int port;
		public ConnType connType;
		public String msg = "";
		public Session session;
		public long startTime;

		public OneLink(Session session){
			this.session = session;
		}
		
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("link").append("=").append("{");
			sb.append("ip=" + ip).append(",");
			sb.append("port=" + port).append(",");
			sb.append("type=" + connType).append(",");
			sb.append("msg=" + msg).append("}");
			return sb.toString();
		}	
	}
    public void startLink(Session session){
    	OneLink l = new OneLink(session);
    	l.ip = session.getIp();
    	l.port = session.getPort();
    	l.connType = session.getConnType();
    	l.msg = "START";
    	l.startTime = System.currentTimeMillis();
    	synchronized(links){ links.add(l); }
    }
    
	public void recordLinkEvent(Session session,EventType eventType) {
        // Ping and data traffic are frequent and are kept out of the trail.
        if(eventType == EventType.PING_SEND
                || eventType == EventType.PIND_RECEIVE
                || eventType == EventType.DATA_SEND
                || eventType == EventType.DATA_RECEIVE){
            return;
        }

		OneLink l = findLink(session);
		if(l != null){
    		// Appends the milliseconds elapsed since startLink and the event: a link started 350
    		// ms earlier gets "-350-" plus the event's string form, giving "START-350-" followed
    		// by the event.
    		l.msg = l.msg + "-" + (System.currentTimeMillis() - l.startTime) +"-" + eventType;
		}

	}


	/**
	 * Matches by reference rather than equals and returns the first hit, so if startLink ran twice
	 * for a session only the earlier entry receives events; an unknown session gives null and its
	 * event is dropped.
	 */
	private OneLink findLink(Session session) {
		synchronized(links){
			for(int i = 0; i < links.size(); i++){
				if(links.get(i).session == session){
					return links.get(i);
				}
			}			
		}

		return null;
	}


	/**
	 * host and rawStrategys are kept across resets.
	 */
	private void reset(){
		this.seq = "";
		synchronized(links){ this.links.clear(); }
		this.cacheCount = 0;
		this.waitCount = 0;
		this.waitAndSuccess = 0;
		this.liveTime = 0;
		synchronized(links){ this.links.clear(); }
		this.emsg ="";
		this.strategySuccess = false;
		this.strategyRetryTimes = 0;
		
	}


	@Override
	public  String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("seq").append("=").append(this.seq).append(",");
		sb.append("host").append("=").append(this.host).append(",");
		sb.append("cacheCount").append("=").append("" + this.cacheCount).append(",");
		sb.append("waitCount").append("=").append("" + this.waitCount).append(",");
		sb.append("waitAndSuccess").append("=").append(this.waitAndSuccess).append(",");
		sb.append("liveTime").append("=").append(this.liveTime).append(",");
		sb.append("emsg").append("=").append(this.emsg).append(",");
		sb.append("rawStrategys").append("=").append(this.rawStrategys).append(",");
		sb.append("strategySuccess").append("=").append(this.strategySuccess).append(",");
		sb.append("strategyRetryTimes").append("=").append(this.strategyRetryTimes).append(",");
		synchronized(links){ sb.append("links").append("=").append(this.links); }
		return sb.toString();
	}

	public void commit() {
        try {
            ALog.debug("", null, "SessionRequestStatist", ""+this);
            // reset runs only after the send returns normally; if the send throws, the collected
            // data stays for the next commit.
            UTAdapter.commit("AWCN_CONNECTS", 66001, "1.0.9999", this.host, this.strategySuccess, this.toString());
            reset();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}


}
