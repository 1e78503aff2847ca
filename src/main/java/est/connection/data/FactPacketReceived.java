/*
 * A fact that carries one decoded Packet and, when run, logs it and hands it to the receiver's
 * processPacket.
 */
package est.connection.data;

import android.util.Log;

import est.connection.interfaces.IFact;
import est.connection.interfaces.IFactReceiver;

public class FactPacketReceived implements IFact {

	public FactPacketReceived(Packet pack) {
		packet = pack;
	}

	private Packet packet;

	@Override
	public void doTheBest(IFactReceiver doLogic) {
		Log.w("est_estconn", "FactPacketReceived");
		doLogic.processPacket(packet);
	}
	
}
