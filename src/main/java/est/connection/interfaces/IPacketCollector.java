/*
 * A callback that is handed each new Packet through newPacket.
 */
package est.connection.interfaces;

import est.connection.data.Packet;

public interface IPacketCollector {
	
	void newPacket(Packet packet);

}
