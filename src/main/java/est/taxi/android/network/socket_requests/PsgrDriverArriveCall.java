/*
 * Builds the "psgr-driver-arrive-call" request for one order id. The nested Handler turns the
 * reply into a BMessage tagged H_PSGR_DRIVER_ARRIVE_CALL, which carries either no text, a network
 * error or the server's error.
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
 * Sends a driver arrive call request for an order.
 *
 */
public class PsgrDriverArriveCall extends SMapJSON {
	
	private long orderId;
	
	public PsgrDriverArriveCall() {
		super();
	}

	/**
	 * Constructs this object from the order id.
	 * 
	 * @param orderId the id of the order
	 */
	public PsgrDriverArriveCall(long orderId) {
		super();
		this.orderId = orderId;
		// The id goes out under "order-id", and makeCash reads it back from the same key.
		setObject("order-id", orderId);
	}
	
	@Override
	public String getJSONName() {
		return "psgr-driver-arrive-call";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrDriverArriveCall();
	}
	
	@Override
	protected void makeCash() {
		super.makeCash();
		
		// The field is refreshed only from a non-empty object. A missing key yields -1, while an
		// object built by the no-argument constructor keeps 0.
		if (!isEmptyJSONObject()) {
			orderId = getLong("order-id", -1);
		}
	}
	
	/**
	 * The default handler for managing incoming response from the server. 
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "PsgrDriverArriveCallRequestHandler";
		@Override
		protected BMessage makeHandlerFinishIntent (
				Context context, String response, Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);
			
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			
			BMessage bMessage;
			// An empty parsed reply gives the default network error string. An ok of 1 gives a
			// message with no text. Any other value carries the server's error.
			if (responsObj.isEmptyJSONObject()) {
				bMessage = new BMessage(BMessage.H_PSGR_DRIVER_ARRIVE_CALL, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				bMessage = new BMessage(BMessage.H_PSGR_DRIVER_ARRIVE_CALL);
			} else {
				bMessage = new BMessage(BMessage.H_PSGR_DRIVER_ARRIVE_CALL, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}
}
