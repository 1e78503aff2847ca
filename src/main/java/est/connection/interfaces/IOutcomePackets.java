/*
 * A sink that accepts one Packet for each putPacket call.
 */
package est.connection.interfaces;

import est.connection.data.Packet;

public interface IOutcomePackets {
	void putPacket(Packet packet);
}
