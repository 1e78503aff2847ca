package est.connection.interfaces;

/**
 * Status codes for connectionStatusChanged; the Fact classes pass LOST and DATA_ERROR through
 * processListener.
 */
public interface IConnectionListener {
	/*!
	   Code of connection listener, if connection is good
	*/
	public static final int CONNECTION_OK = 0;
	/*!
	   Code of connection listener, if connection is lost
	*/
	public static final int CONNECTION_LOST = 1;
	/*!
	   Code of connection listener, if connection can't be made
	*/
	public static final int CONNECTION_IMPOSSIBLE = 2;
	/*!
	   Code of connection listener, if data in stream have wrong data
	*/
	public static final int CONNECTION_DATA_ERROR = 3;
	/*!
	   Notify if connection status is changed
	*/
	void connectionStatusChanged( int status );
}
