/*
 * Reader thread that fills a 100000-byte buffer from the socket, cuts complete packets out of it
 * and hands each to the IFactReceiver as a FactPacketReceived. A packet is a 7-byte header
 * followed by the body length the header gives. An incomplete packet stays at the buffer start
 * until more bytes arrive. End of stream or an IOException produces FactConnectionLost and ends
 * the thread.
 */
package est.connection;

import android.util.Log;

import est.connection.data.FactConnectionError;
import est.connection.data.FactConnectionLost;
import est.connection.data.FactPacketReceived;
import est.connection.data.Packet;
import est.connection.data.PacketHeader;
import est.connection.interfaces.IEstSocket;
import est.connection.interfaces.IFactReceiver;

import java.io.IOException;

public class SockReader extends Thread
{

	private IEstSocket is;
	public boolean work = true;
	
	private IFactReceiver iFactReceiver;

	public SockReader(IEstSocket is, IFactReceiver ipr)
	{
		this.is = is;
		iFactReceiver = ipr;
		Log.i("est_conn", "SockReader constructed");
	}
	
	@Override
	public void run()
	{
		super.run();
		Log.i("est_conn", "SockReader begin work");
		int maxlen = 100000;
		byte [] buffer = new byte[maxlen];
		int filled = 0;

		while (work)
		{
			try
			{
				// Each read appends after the bytes kept from the previous call.
				int readLen = is.read(buffer, filled, maxlen-filled);
				Log.i("est_conn", "SockReader read " + readLen + " bytes");
				if (work)	// we not need next step, if work is suddenly stopped.
				{
					if (readLen == -1)
					{
						// some error or disconnection.
						// - tell about this it network layer
						work = false;
						if (iFactReceiver != null)
						{iFactReceiver.newFact(new FactConnectionLost());}
						break;
					}
					filled = filled + readLen;
					if (readLen > 0) filled =  findPackets(buffer, filled);
				}
			}
			catch (IOException e)
			{
				// read trouble in background, then I log this event
				// and let caller to finish context with error.
				
				Log.e("est_conn", "SockReader read Exception ");
				work = false;
				if (iFactReceiver != null)
				{iFactReceiver.newFact(new FactConnectionLost());}
				break;
			}
		}
		Log.i("est_conn", "SockReader doInBackground end");
		is = null;
		iFactReceiver = null;
		// try to remove stuff from heap...
	}

	public void stopWork()
	{
		Log.i("est_conn", "SockReader stop!");
		work = false;
	}

	/**
	 * Returns the new fill count. Example: 30 bytes hold a packet with a 10-byte body (17 bytes in
	 * all) and the first 13 bytes of a packet with a 20-byte body. The first packet is delivered,
	 * and the second needs 27 bytes, so findOnePacket returns 0. The 13 leftover bytes move to
	 * index 0, giving 13.
	 */
	private int findPackets(byte[] buffer, int filled)
	{
		if (filled < 7) return filled;
		
		int i = 0;
		int curlen = 0;
		while (true) 
		{
	        curlen = findOnePacket(buffer, i, filled);
	    	if (curlen == 0) break;
	        // A bad header or packet discards everything buffered, including any trailing bytes.
	        if (curlen == -1) 
	        {
	        	// ERROR !!!
	        	filled = 0;
	        	break;
	        }
	        i = i + curlen;
		}

		if (i != 0) // some packets consumed: move the rest to the buffer start
		{
			if (i < filled)
			{
				System.arraycopy(buffer, i, buffer, 0, filled-i );
				filled = filled - i;
			}
			else 
				filled = 0;
		}
        return filled;
	}

	
	private int findOnePacket(byte[] buffer, int startposition, int totallimit)
	{
		int endpart = 0;
		// Returns 0 when the 7 header bytes or the whole body are not yet available.
		if (totallimit < startposition+7) return endpart;
		int thislen = PacketHeader.findPacketLength(buffer, startposition);
		if (thislen == -1) 
		{
			iFactReceiver.newFact(new FactConnectionError());
			return -1;
		}
		if (totallimit - startposition >= thislen + 7)
		{
			Packet p = Packet.makePacket(buffer, startposition);
			if (p == null) 
			{
				iFactReceiver.newFact(new FactConnectionError());
				return -1;
			}
			iFactReceiver.newFact(new FactPacketReceived(p));
			endpart = p.header.length + 7;
		}		
		return endpart;
	}
}
