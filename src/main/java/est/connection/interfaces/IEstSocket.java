/*
 * A socket abstraction: connect with a timeout, write a buffer, read into a range, close, and
 * query the connection state.
 */
package est.connection.interfaces;

import java.io.IOException;
import java.net.SocketAddress;

public interface IEstSocket {
	void connect(SocketAddress remoteAddr, int timeout) throws IOException;
	void close();
	boolean isConnected();
	void write(byte[] buffer) throws IOException ;
	int read(byte[] buffer, int byteOffset, int byteCount) throws IOException;
}
