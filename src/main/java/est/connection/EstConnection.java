/*
 * Wraps EstConnectionSimple with server failover and optional reconnection. connect stores the
 * server list and login command, then walks the list with getNextServer. EstConnectionSimple
 * reports back through connectionStatusChanged, which decides whether to try the next server,
 * reconnect to the current one, or pass the status to the outer listener. The connected flag is
 * set on status 0 and cleared on loss or close, and it gates makeRequest.
 */
package est.connection;

import android.util.Log;

import est.connection.data.EstServerList;
import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IEstSocket;
import est.connection.interfaces.IJSONReceiver;
import est.connection.json.MapJSON;

public class EstConnection implements IConnectionListener
{
	private EstConnectionSimple connection;
	private IConnectionListener listener;
	private EstServerList servers;
	private MapJSON loginJSON;

	/**
	 * Holds one of the three constants below. Only RECONNECT_ALWAYS leads to tryReconnect, so the
	 * COMMAND_CLOSE set by closeConnect acts like RECONNECT_NEVER for any later loss.
	 */
	private int reconnectMode;
	public static final int RECONNECT_ALWAYS = 0;
	public static final int RECONNECT_NEVER = 1;
	public static final int COMMAND_CLOSE = -1;
	
	public static final boolean debug = true;
	
	/**
	 * Becomes true on the first status 0 and is never reset. After any successful connection, a
	 * status 2 therefore means reconnect or give up, not move on to the next server.
	 */
	private boolean wasGoodConnection = false;
	private boolean connected = false;
	
	public EstConnection(IJSONReceiver ijr, IConnectionListener icl)
	{
		this(ijr, icl, null);
	}

	public EstConnection(IJSONReceiver ijr, IConnectionListener icl, IEstSocket estsocket)
	{
		listener = icl;
		reconnectMode = RECONNECT_NEVER;
		wasGoodConnection = false;
		connected = false;
		connection = new EstConnectionSimple(ijr, this, estsocket);
	}
	
	public void setConnectionListener(IConnectionListener icl)
	{
		listener = icl;
	}

	public void enableReconnect(boolean flag)
	{
		reconnectMode = (flag) ? (RECONNECT_ALWAYS) : (RECONNECT_NEVER);
	}
	
	public void connect(EstServerList s, MapJSON loginCmd) 
	{
		servers = s;
		loginJSON = loginCmd;
		connectToFirst();
	}

	public void repeatConnect()
	{
		connectToFirst();
	}
	
	private void connectToFirst()
	{
		// Without an earlier connect call there is no list, so nothing happens.
		if (servers == null) return;
		servers.initIterator();
		connectToNext(); 
	}

	private void connectToNext()
	{
		if (servers == null) return;
		EstServerList.EstServer oneserver = servers.getNextServer();
		if (oneserver == null)
		{
			listenerConnectionStatusChanged(2);
		}
		else 
		{
			connection.connect(oneserver, loginJSON);
		}
	}

	private void listenerConnectionStatusChanged(int status)
	{
		// Read once into a local so that a concurrent setConnectionListener cannot change it
		// between the null check and the call.
		IConnectionListener l = listener;
		if (l != null)
		   l.connectionStatusChanged(status);		
	}
	
	
	@Override
	public void connectionStatusChanged(int status) 
	{
		switch (status)
		{
			case 0:
			{
				wasGoodConnection = true;
				connected = true;
				listenerConnectionStatusChanged(0);
				break;
			}
			case 1:
			case 3:
			{
				connected = false;
				if (debug) Log.i("est_conn", "LOST");
				connection.closeConnect();
				listenerConnectionStatusChanged(1);
				if (reconnectMode == RECONNECT_ALWAYS) tryReconnect();
				break;
			}
				
			case 2:
			{
				connected = false;
				if (debug) Log.i("est_conn", "IMPOSS");
				if (wasGoodConnection)
				{
					if (reconnectMode == RECONNECT_ALWAYS) tryReconnect();
					else listenerConnectionStatusChanged(2);
				}
				else
				{
					 connectToNext();
				}
				break;
			}
			default:
			{
				listenerConnectionStatusChanged(status);
				break;
			}
		}
	}
	
	/**
	 * Waits one second on the caller's thread and marks the login command with reconnect=1. It
	 * then retries the server the list currently points at, without advancing the list.
	 */
	private void tryReconnect()
	{
		synchronized (this) 
		{
			try 
			{
				Thread.sleep(1000);
			} 
			catch (Exception e) 
			{				
			}
		}

		if (debug) Log.i("est_conn", "Reconnect");
		
		loginJSON.setAnyField("reconnect", 1);
		
    	EstServerList.EstServer oneserver = servers.getCurrentServer();
    	
		if (oneserver == null)
			listenerConnectionStatusChanged(2);
		else 
		{
			connection.connect(oneserver, loginJSON);
		}
	}
	
	public void closeConnect()
	{
		reconnectMode = COMMAND_CLOSE;
		connected = false;
		connection.closeConnect();
	}
	
	public boolean makeRequest(MapJSON json)
	{
		if (!connected) return false;

		return  connection.makeRequest(json);
	}
	
	public boolean makeRequest(String jsonStr)
	{
		if (!connected) return false;
		return  connection.makeRequest(jsonStr);
	}
}
