/*
 * Holds server endpoints parsed from "host:port" strings and hands them out in order through one
 * shared cursor. initIterator rewinds the cursor, getNextServer advances it and returns the entry,
 * and getCurrentServer rereads the entry under it. Every method except equals locks on the list,
 * so the cursor and the contents change together.
 */
package est.connection.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EstServerList implements Serializable{
	
	private static final long serialVersionUID = 1536331252241022880L;

	/**
	 * A non-static inner class, so each instance keeps a reference to the list that created it,
	 * and that reference is serialized along with it.
	 */
	public class EstServer implements Serializable{

		private static final long serialVersionUID = -670918313910775935L;

		public String ip;
		public int port;
		
		EstServer(String adr,int p){
			ip = adr;
			port = p;
		}
	}
	
	private final ArrayList<EstServer> list = new ArrayList<EstServer>();
	/**
	 * -1 means the cursor is before the first entry; the pre-increment in getNextServer turns it
	 * into 0 on the first call.
	 */
	private int iteration = -1;
	
	public EstServerList(){
		synchronized (list) {
			iteration = -1;
		}
	}
	
	public EstServerList(String arr[]){
		synchronized (list) {
			// Parsing is all or nothing: an entry without a colon or with a non-numeric port
			// throws, and the catch empties the list. For example, "a:80" gives ip "a" and port
			// 80.
			try {
				for (String string : arr) {
					String[] s = string.split(":");
					String adr = s[0];
					int port = Integer.parseInt(s[1]);
					list.add(new EstServer(adr, port));
				}
			} catch (Exception e) {
				list.clear();
			}
			iteration = -1;
		}
	}

	public void initIterator(){
		synchronized (list) {
			iteration = -1;
		}
	}
	
	public EstServer getNextServer(){
		synchronized (list) {
			// Past the end, the cursor keeps growing and every call returns null until
			// initIterator resets it.
			iteration++;
			if ( iteration >= list.size() ){
				return null;
			}
			return list.get(iteration);	
		}
	}

	/**
	 * Does not move the cursor, so it returns the same entry that the last getNextServer call
	 * returned.
	 */
	public EstServer getCurrentServer(){
		synchronized (list) {
			if ( iteration >= list.size() ){
				return null;
			}
			return list.get(iteration);	
		}
	}
	
	public int size(){
		synchronized (list) {
			return (list!=null?list.size():0);
		}
	}
	
	// Not equal when the sizes differ or the servers at any one position differ in both ip and port
	@Override
	public boolean equals(Object o) {
		final EstServerList sl;
		try {
			sl = (EstServerList) o;
		} catch (ClassCastException e) {
			return false;
		}
		if ( list.size() != sl.list.size() ){
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			EstServer estServer = list.get(i);
			EstServer ss = sl.list.get(i);
			if ( !( estServer.ip.equals(ss.ip) || estServer.port==ss.port ) ){
				return false;
			}
		}
		return true;
	}
	
}
