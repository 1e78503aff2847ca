/*
 * Appends incoming byte chunks to one fixed 100000-byte array while holding a lock on that array,
 * then keeps calling the packet search until it reports that no packet was found. The
 * IPacketCollector is kept for that search.
 */
package est.connection;

import est.connection.interfaces.IPacketCollector;

public class BufferCollector
{
	int filled = 0;
	byte [] collector = new byte[100000];  
	
	IPacketCollector packetCollector;
	
    public BufferCollector(IPacketCollector ipc)
    {
    	filled = 0;  // - no data in collector now.
    	packetCollector = ipc;
    }
    
    public void addBuffer(byte [] buffer, int lenght)
    {
    	// Null buffers and zero or negative lengths are ignored.
    	if (buffer == null || lenght <= 0) return;
    	
    	synchronized (collector) 
    	{
    		System.arraycopy(buffer, 0, collector, filled, lenght);
    		filled+=lenght;
    		findPackets();
		}
    }

    public void clear()
    {
    	filled = 0;
    }

    void findPackets()
    {
    	boolean founded = true;
    	while (founded)
    	{
    		founded = findOnePacket(); 
    	}
    }
    
    boolean findOnePacket()
    {
    	return true;  // true is founded packet
    }
}
