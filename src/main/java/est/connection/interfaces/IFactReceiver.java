/*
 * Receives facts, and is called back by them with packets or IConnectionListener status codes.
 */
package est.connection.interfaces;

import est.connection.data.Packet;

public interface IFactReceiver {
	void newFact( IFact fact );
	void processPacket( Packet p );
	void processListener( int listener );
}
