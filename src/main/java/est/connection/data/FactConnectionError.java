/*
 * A fact that, when run against a receiver, logs a warning and reports CONNECTION_DATA_ERROR
 * through processListener.
 */
package est.connection.data;

import android.util.Log;

import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IFact;
import est.connection.interfaces.IFactReceiver;

public class FactConnectionError implements IFact {
	
	@Override
	public void doTheBest(IFactReceiver doLogic) {
		Log.w("estconn", "FactConnectionError");
		doLogic.processListener(IConnectionListener.CONNECTION_DATA_ERROR);
	}
	
}
