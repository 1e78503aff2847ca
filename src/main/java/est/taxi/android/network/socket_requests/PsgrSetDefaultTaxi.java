/*
 * Builds the "psgr-set-default-taxi" request, which names a taxi id and a city id. The nested
 * Handler checks the reply through CmdResultBasedResponse and reports the outcome in an
 * H_PSGR_SET_DEFAULT_TAXI BMessage. The outcome is a generic network error for an empty reply,
 * success when the ok value is 1, or the server's error text.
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

public class PsgrSetDefaultTaxi extends SMapJSON {
	private long cityId;
	private long taxiId;

	/**
	 * The only constructor writes both ids into the JSON at once, so an instance is always ready
	 * to send.
	 */
	public PsgrSetDefaultTaxi(long cityId, long taxiId) {
		this.cityId = cityId;
		this.taxiId = taxiId;
		setObject("taxi-id", taxiId);
		setObject("city-id", cityId);
	}

	@Override
	public String getJSONName() {
		return "psgr-set-default-taxi";
	}

	@Override
	public MapJSON makeNew() {
		return null;
	}

	@Override
	protected void makeCash() {
		super.makeCash();
		// Each id falls back to -1 when its key is missing from a non-empty object.
		if (!isEmptyJSONObject()) {
			cityId = getLong("city-id", -1);
			taxiId = getLong("taxi-id", -1);
		}
	}

	public static class Handler extends BaseResponseHandler implements Serializable {
		private final static String TAG = "PsgrSetDefaultTaxiHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String jsonString, Bundle requestData) {
			Log.d(TAG, "handleResponse -" + jsonString);

			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(jsonString);

			BMessage m;

			// An empty reply maps to the resource's default network error. A non-empty reply is a
			// success only when getOk returns 1; any other value carries the server's err text.
			if (responsObj.isEmptyJSONObject()) {
				m = new BMessage(BMessage.H_PSGR_SET_DEFAULT_TAXI, context.getString(R.string.network_error_default));
			} else {
				if (responsObj.getResult().getOk() == 1) {
					m = new BMessage(BMessage.H_PSGR_SET_DEFAULT_TAXI);
				} else {
					m = new BMessage(BMessage.H_PSGR_SET_DEFAULT_TAXI, responsObj.getResult().getErr());
				}
			}

			return m;
		}
	}
}
