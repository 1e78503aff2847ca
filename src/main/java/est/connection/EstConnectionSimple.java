/*
 * Opens one TCP connection and runs three threads over it: SockReader parses incoming packets into
 * facts, FactReceiver handles them and reports status, and SockWriter sends queued packets.
 * connect does its work on a background thread that holds this object's lock, so stopConnect and
 * makeRequest wait until setup finishes. Status 0 or 2 goes to the listener after the connect
 * attempt.
 */
package est.connection;

import android.util.Log;

import est.connection.data.EstServerList;
import est.connection.data.Packet;
import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IEstSocket;
import est.connection.interfaces.IJSONReceiver;
import est.connection.json.MapJSON;

import java.net.InetSocketAddress;

public class EstConnectionSimple
{	
	public EstConnectionSimple(IJSONReceiver ijr, IConnectionListener icl, IEstSocket estsocket)
	{
		listener = icl;
		receiver = ijr;
		if (estsocket != null) 
			estSocket = estsocket;
		else 
			estSocket = new EstSocket();
	}
	

	private IConnectionListener listener;
	private IEstSocket estSocket = null;
	
	private SockReader  sockReader = null;
	private SockWriter  sockWriter = null;
	private FactReceiver factReceiver = null;
	
	private IJSONReceiver receiver;
	
	private EstServerList.EstServer server;
	private MapJSON loginCommand;
	
	public synchronized void connect(EstServerList.EstServer estServer, MapJSON loginJson)
	{
		server = estServer;
		loginCommand = loginJson;
		Thread connectThread = new Thread()
		{
			public void run()
			{
				synchronized (EstConnectionSimple.this)
				{
					InetSocketAddress isa = new InetSocketAddress(server.ip, server.port);
					boolean connectOk = true;
                    try
                    {
                    	Log.i("est_conn", "Try connect "+ server.ip + " " + server.port);
                    	// Uses a 10000 ms connect timeout. On any failure status 2 is reported and
                    	// no threads are created.
                    	estSocket.connect(isa, 10000);
                    	listener.connectionStatusChanged(0); 
                    }
					catch (Exception e)
					{
						connectOk = false;
						listener.connectionStatusChanged(2);
						Log.e("est_conn", "connect exception:" + e.getMessage());
					}
					if (!connectOk){return;}
					
					// create reader and writer
					factReceiver = new FactReceiver(receiver, listener);
					sockWriter = new SockWriter(estSocket, factReceiver);
					// The writer is attached before the threads start, so FactReceiver can answer
					// pings and requests as soon as the reader delivers them.
					factReceiver.setSocketWriter(sockWriter);
	
	                sockWriter.start();				
					factReceiver.start();

					sockReader = new SockReader(estSocket, factReceiver);
					sockReader.start();
	
					// make login request
					makeRequest(loginCommand);
					Log.i("est_conn", "socket ok");
				}
			}
		};
		connectThread.setPriority(Thread.MIN_PRIORITY+1);
		connectThread.start();
	}

	
	public void closeConnect()
	{
		stopConnect();
	}
	
	
	/**
	 * Closes the socket first, which makes a reader blocked in read throw. It then sets each
	 * thread's stop flag and drops the references, so makeRequest returns false until the next
	 * connect.
	 */
	private synchronized void stopConnect()
	{
		Log.i("est_conn", "stopConnect");
		try                {estSocket.close();   } catch (Exception e){}
		try { if (sockReader != null)  sockReader.stopWork(); 	} catch (Exception e){}
		try { if (sockWriter != null)  sockWriter.stopWork(); 	} catch (Exception e){}
		try { if (factReceiver != null) factReceiver.stopWork();} catch (Exception e){}
		sockReader = null; sockWriter = null; factReceiver = null;
	}
	
	public synchronized boolean makeRequest(MapJSON json)
	{
		return makeRequest(json.encodeJSON());
	}

	public synchronized boolean makeRequest(String jsonStr)
	{
		Log.i("est_conn", jsonStr);
		// getBytes uses the platform default charset.
		return makeRequest(jsonStr.getBytes());
	}
	
	public synchronized boolean makeRequest(byte [] bbody)
	{
		if (sockWriter != null) 
		{
			Packet packet = null;
			// Each request is wrapped in a new Packet and queued; true means it was queued, not
			// that it was sent.
			packet = new Packet((byte)0, (byte)10, (byte)0, bbody);
			sockWriter.putPacket(packet);
			return true;
		}
		return false;
	}
}
