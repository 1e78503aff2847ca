/*
 * A fact that, when run against a receiver, logs a warning and reports CONNECTION_LOST through
 * processListener.
 */
package est.connection.data;

import android.util.Log;

import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IFact;
import est.connection.interfaces.IFactReceiver;

public class FactConnectionLost implements IFact {
	
	@Override
	public void doTheBest(IFactReceiver doLogic) {
		Log.w("estconn", "FactConnectionLost");
		doLogic.processListener(IConnectionListener.CONNECTION_LOST);
	}
	
}
