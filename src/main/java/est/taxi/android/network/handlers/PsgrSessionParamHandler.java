/*
 * Logs the response and always returns a successful H_PSGR_SESSION_PARAM message, ignoring both
 * the response content and the request bundle.
 */
package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BMessage;

public class PsgrSessionParamHandler extends BaseResponseHandler {

	private final static String TAG = "PsgrSessionParamHandler";

	@Override
	protected BMessage makeHandlerFinishIntent(Context c, String response, Bundle requestBundle) {
		Log.d(TAG, "handleResponse -"+response);
		return new BMessage(BMessage.H_PSGR_SESSION_PARAM);
	}


}
