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
 * 
 * This class represents the passenger's ability to cancel an order.
 *
 */
public class PsgrCancelOrder extends SMapJSON {
	
	private long orderId;
	private int withForfeit;
	private String text;
	
	public PsgrCancelOrder() {
		super();
	}
	
	/**
	 * Constructs object with the specified order's id.
	 * 
	 * @param orderId the id of the order to cancel
	 */
	public PsgrCancelOrder(long orderId) {
		super();
		this.orderId = orderId;
		// "id" is the only field sent. makeCash reads it back, or -1 if it is absent.
		setObject("id", orderId);
	}

	@Override
	public String getJSONName() {
		return "psgr-cancel-order";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrCancelOrder();
	}
	
	@Override
	protected void makeCash() {
		super.makeCash();
		
		if (!isEmptyJSONObject()) {
			orderId = getLong("id", -1);
		}
	}
	
	/**
	 * A class which handles specific responces for {@link PsgrCancelOrder} request: 
	 * Indicates whether the request was done successfully, if not, returns an error message to the
	 * UI part of the application. 
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		/**
		 * Serializable because it travels inside the request bundle.
		 */
		private static final String TAG = "PsgrCancelOrderRequestHandler";
		@Override
		protected BMessage makeHandlerFinishIntent (
				Context context, String response, Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);
			
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			
			BMessage bMessage;
			// An empty object means no usable response, so the default network error text is used.
			// Success carries no text, and failure carries the server's error.
			if (responsObj.isEmptyJSONObject()) {
				bMessage = new BMessage(BMessage.H_PSGR_CANCEL_ORDER, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				bMessage = new BMessage(BMessage.H_PSGR_CANCEL_ORDER);
			} else {
				bMessage = new BMessage(BMessage.H_PSGR_CANCEL_ORDER, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}
}
