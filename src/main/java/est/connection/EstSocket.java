/*
 * Adapts a java.net.Socket to IEstSocket. connect creates a new Socket each time, and close sets
 * it to null. After that, read returns -1 as if the stream had ended, and write does nothing.
 */
package est.connection;

import android.util.Log;

import est.connection.interfaces.IEstSocket;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;

public class EstSocket implements IEstSocket
{
	Socket socket;
	
	@Override
	public int read(byte[] buf, int off, int length) throws IOException
	{
		int retlen = -1;
		try
		{
			// A null socket after close throws NullPointerException here. That is turned into the
			// -1 end-of-stream result, which SockReader treats as a lost connection.
			InputStream is = socket.getInputStream(); 
			retlen =  is.read(buf, off, length);
		}
		catch (NullPointerException e)
		{
			// socket already closed
			retlen = -1;
		}
		
		
		return retlen;
	}
	@Override
	public void write(byte[] buf) throws IOException
	{
		// Write errors reach the caller as IOException; writes after close() are ignored.
		try
		{
		   socket.getOutputStream().write(buf);
		}
		catch (NullPointerException e)
		{			
		}
	}
	
	@Override
	public void connect(SocketAddress sa, int timeout) throws IOException
	{
		socket = new Socket();
		socket.connect(sa, timeout);
	}
	
	@Override
	public boolean isConnected()
	{
		return socket.isConnected();
	}
	
	@Override
	public void close()
	{
		Log.i("est_conn", "EstSocket close");
		try{socket.getInputStream().close();}catch (Exception e){}
		try{socket.getOutputStream().close();}catch (Exception e){}
		try{socket.close();}catch (Exception e){}
		socket = null;
	}

}
