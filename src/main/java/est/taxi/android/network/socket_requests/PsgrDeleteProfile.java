/*
 * Sends the "psgr-delete-profile" command, which carries no fields of its own. The nested Handler
 * maps the server's reply to a BMessage tagged H_PSGR_DELETE_PROFILE.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.R;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

/**
 * This JSON object serves to delete the passenger's profile.
 *
 */
public class PsgrDeleteProfile extends SMapJSON {

	@Override
	public String getJSONName() {
		return "psgr-delete-profile";
	}

	@Override
	public MapJSON makeNew() {
		return null;
	}

	/**
	 * The default handler for managing incoming response from the server. 
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "PsgrLoginRequestHandler";
		@Override
		protected BMessage makeHandlerFinishIntent (
				Context context, String response, Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);
			
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			
			BMessage bMessage;
			// An empty parsed object means no usable reply came back, so the default network error
			// string is shown. An ok of 1 gives a message with no error text. Any other value
			// passes on the server's error.
			if (responsObj.isEmptyJSONObject()) {
				bMessage = new BMessage(BMessage.H_PSGR_DELETE_PROFILE, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				bMessage = new BMessage(BMessage.H_PSGR_DELETE_PROFILE);
			} else {
				bMessage = new BMessage(BMessage.H_PSGR_DELETE_PROFILE, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}
}
