/*
 * Writer thread that drains a queue filled by putPacket, sending each packet as its 7-byte header
 * followed by its body. When the queue is empty the thread waits on itself. A write IOException
 * reports FactConnectionLost and ends the thread, and stopWork wakes it so the loop can exit.
 */
package est.connection;

import android.util.Log;

import est.connection.data.FactConnectionLost;
import est.connection.data.Packet;
import est.connection.interfaces.IEstSocket;
import est.connection.interfaces.IFactReceiver;
import est.connection.interfaces.IOutcomePackets;

import java.io.IOException;
import java.util.LinkedList;

public class SockWriter extends Thread implements IOutcomePackets
{
	private IEstSocket ios;

	private IFactReceiver iFactReceiver;
	private LinkedList<Packet> outQueue = new LinkedList<Packet>();
	public boolean work = true;

	SockWriter(IEstSocket os, IFactReceiver newiFactReceiver)
	{
		this.ios = os;
		iFactReceiver = newiFactReceiver;
	}

	@Override
	public void run()
	{
		super.run();
		// Reused for the header of every packet.
		byte [] headerBuffer = new byte[7];

		while (work)
		{
			Packet p = null;
			try
			{
		    	try { synchronized (this) { p = outQueue.poll(); } } catch (Exception e) {}
		    	if (p != null) 
		    	{
		    		p.header.toByteBuffer(headerBuffer);
		    		ios.write(headerBuffer);
		    		if (p.body != null) 
		    			ios.write(p.body);
		    		Log.i("est_conn", "SockWriter wrote "+(p.header.length+7) + " bytes");
		    	}
		    	else 
		    	{
		    		synchronized (this) 
		    		{
		    		    try {
							// Rechecking work and the queue under the lock means a notify from
							// putPacket or stopWork is not missed.
							if (work && outQueue.isEmpty()) wait();					
							} 
		    		    catch (Exception e) 
		    		    {
							}
		    		}
		    	}		 
			}
			catch (IOException e)
			{
				Log.e("est_conn", "SockWriter exception "+e.getMessage());
				iFactReceiver.newFact(new FactConnectionLost());
				break;
			}
		}
		Log.i("est_conn", "SockWriter doInBackground end");
		ios = null;
		iFactReceiver = null;
		// try to remove stuff from Heap
	}

	public synchronized void putPacket(Packet packet)
	{
		// Packets put after stopWork are dropped.
		if (work) 
		{
			outQueue.add(packet);
			notify();
		}
	}

	public synchronized void stopWork()
	{
		Log.i("est_conn", "SockWriter stop!");
		work = false;
		notify();
	}
}
