/*
 * Consumer thread for facts produced by SockReader and SockWriter. newFact queues a fact and wakes
 * run, which takes facts one at a time and calls doTheBest, passing itself as the IFactReceiver.
 * Ping and request packets are answered through the writer given to setSocketWriter. Answer and
 * request bodies are passed to the IJSONReceiver as strings.
 */
package est.connection;

import android.util.Log;

import est.connection.data.Packet;
import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IFact;
import est.connection.interfaces.IFactReceiver;
import est.connection.interfaces.IJSONReceiver;
import est.connection.interfaces.IOutcomePackets;

import java.util.LinkedList;

public class FactReceiver extends Thread implements IFactReceiver
{
	private IOutcomePackets iop;
	public boolean work = true;

	LinkedList<IFact> incomePacketList = new LinkedList<IFact>();
	private IConnectionListener listener;
	private IJSONReceiver ijm;

	public FactReceiver(IJSONReceiver ijm, IConnectionListener icl)
	{
		listener = icl;
		this.ijm = ijm;
	}

	@Override
	public synchronized void newFact(IFact fact)
	{
		if (EstConnection.debug) 
		   Log.w("est_conn", "FactRec newFact");
		// Facts arriving after stopWork are dropped.
		if (work) 
		{
			incomePacketList.add(fact);
			try{
			  notify();
			}catch (Exception e)
			{}
		}
	}

	@Override
	public void run()
	{
		super.run();
		while (work)
		{
			IFact fact = null;
			try
			{
			  synchronized (this) { fact = incomePacketList.poll(); }
			}catch (Exception e){}
			if (fact != null)
				fact.doTheBest(this);
			else
			{
				synchronized (this) 
				{
					try {
					   // The queue is checked under the same lock that newFact uses, so a fact
					   // added between poll and wait is not missed.
					   if (work && incomePacketList.isEmpty()) wait();
					} 
					catch (Exception e) 
					{
					}
				}
			}
		}
		if (EstConnection.debug) 
	  	   Log.w("est_conn", "FactRec doInBackground end");
		iop = null;
		ijm = null;
		listener = null;
	}

	void makePingAnswer(Packet p)
	{
		// Answers a type-100 packet with type 101 under the same id. Nothing is sent when no
		// writer is set.
		Packet ping = new Packet(p.header.id, (byte)101, (byte)0, (byte)0);
		if (iop != null) iop.putPacket(ping);
	}

	void processAnswer(Packet p)
	{
		if (p == null 	|| p.body == null) return;
		String str = new String(p.body);
		if (EstConnection.debug) Log.w("est_conn", "answer " + str);
		ijm.incomingAnswer(str);
	}

	void processRequest(Packet p)
	{
		if (p == null) return;
		String str = new String(p.body);
		// The request is acknowledged with an empty type-20 packet carrying its id before the body
		// is passed on.
		Packet answer = new Packet(p.header.id, (byte)20, (byte)0, (byte)0);
		if (iop != null) iop.putPacket(answer);
		if (EstConnection.debug) Log.w("est_conn", "request " + str);
		ijm.incomingRequest(str);
	}

	public void setSocketWriter(IOutcomePackets iop)
	{
		this.iop = iop;
	}

	void clearConnection()
	{
		iop = null;
	}

	public synchronized void stopWork()
	{
		if (EstConnection.debug)  Log.w("est_conn", "FactRec stop!");
		work = false;
		notify();
	}


	@Override
	public void processPacket(Packet p)
	{
		// Packets of any type other than 100, 20 or 10 are ignored.
		if (p.header.type == 100)   
		{
			makePingAnswer(p);
		}
		else if  (p.header.type == 20)   
		{
			processAnswer(p);
		}
		else if	(p.header.type == 10)   
		{
			processRequest(p);
		}
	}
	
	@Override
	public void processListener(int code)
	{
		listener.connectionStatusChanged(code);
	}
	

}
