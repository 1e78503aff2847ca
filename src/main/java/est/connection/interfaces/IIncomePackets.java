/*
 * A source that yields one Packet for each getPacket call.
 */
package est.connection.interfaces;

import est.connection.data.Packet;

public interface IIncomePackets {
	Packet getPacket();
}
