/*
 * Builds the "psgr-set-order-idle-time" request for one order, with the id stored under
 * "order-id". The nested Handler reads the reply as a CmdResultBasedResponse and turns it into an
 * H_PSGR_SET_ORDER_IDLE_TIME BMessage. That message reports a default network error, success, or
 * the error text the server returned.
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

public class PsgrSetOrderIdleTime extends SMapJSON {
	private long orderId;

	/**
	 * Blank instance without JSON, which makeNew returns.
	 */
	public PsgrSetOrderIdleTime() {
	}

	/**
	 * Sets the field and the "order-id" key together, so the request body and the cached id agree.
	 */
	public PsgrSetOrderIdleTime(long orderId) {
		this.orderId = orderId;
		setObject("order-id", orderId);
	}

	@Override
	public String getJSONName() {
		return "psgr-set-order-idle-time";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrSetOrderIdleTime();
	}

	@Override
	protected void makeCash() {
		super.makeCash();
		if (!isEmptyJSONObject()) {
			// Falls back to -1 when "order-id" is absent.
			orderId = getLong("order-id", -1);
		}
	}

	public static class Handler extends BaseResponseHandler implements Serializable {
	
		private final static String TAG = "PsgrSetOrderIdleTimeRequestHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String jsonString, Bundle requestData) {
			Log.d(TAG, "handleResponse -" + jsonString);

			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(jsonString);

			BMessage m;

			// Three outcomes: an empty reply gives the default network error string, ok equal to 1
			// gives a plain success message, and any other ok value forwards the server's err
			// text.
			if (responsObj.isEmptyJSONObject()) {
				m = new BMessage(BMessage.H_PSGR_SET_ORDER_IDLE_TIME, context.getString(R.string.network_error_default));
			} else {
				if (responsObj.getResult().getOk() == 1) {
					m = new BMessage(BMessage.H_PSGR_SET_ORDER_IDLE_TIME);
				} else {
					m = new BMessage(BMessage.H_PSGR_SET_ORDER_IDLE_TIME, responsObj.getResult().getErr());
				}
			}

			return m;
		}
	}
}
