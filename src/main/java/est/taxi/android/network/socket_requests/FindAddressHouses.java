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
 * Searches in a street for a house by a pattern.
 *
 */
public class FindAddressHouses extends SMapJSON {
	
	/** The max number of the result addresses. */
	private final int maxResponseSize = 2000;
	
	/**
	 * These fields mirror the "street-id" and "ptrn" JSON values. The constructor sets both, and
	 * makeCash refills them after parsing.
	 */
	private long streetId;
	private String searchPattern;
	
	public FindAddressHouses() {
		super();
	}

	/**
	 * Constructs this object with the predefined street id 
	 * and a string pattern of searched house number
	 * 
	 * @param streetId the street id
	 * @param searchPattern the house to search for
	 */
	public FindAddressHouses(long streetId, String searchPattern) {
		super();
		this.streetId = streetId;
		this.searchPattern = searchPattern;
		setObject("street-id", streetId);
		setObject("ptrn", searchPattern);

		// "c" caps the number of returned houses at maxResponseSize (2000).
		setObject("c", maxResponseSize);
	}
	
	@Override
	public String getJSONName() {
		return "find-address-houses";
	}

	@Override
	public MapJSON makeNew() {
		return new FindAddressHouses();
	}

	/**
	 * Refills the cached fields from parsed JSON. A missing "street-id" becomes -1.
	 */
	@Override
	protected void makeCash() {
		super.makeCash();
		
		if (!isEmptyJSONObject()) {
			streetId = getLong("street-id", -1);
			searchPattern = getString("ptrn");
		}
	}
	
	/**
	 * 
	 * The default handler for retrieving the request result from the server side.
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		/**
		 * Serializable because it travels inside the request bundle.
		 */
		private static final String TAG = "FindAddressHousesRequestHandler";
		@Override
		protected BMessage makeHandlerFinishIntent (
				Context context, String response, Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);
			
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			
			BMessage bMessage;
			// An empty object means no usable response, so the default network error text is shown
			// instead of a server message. All three outcomes use the same message code.
			if (responsObj.isEmptyJSONObject()) {
				bMessage = new BMessage(BMessage.H_FIND_ADDRESS_HOUSES, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				bMessage = new BMessage(BMessage.H_FIND_ADDRESS_HOUSES);
			} else {
				bMessage = new BMessage(BMessage.H_FIND_ADDRESS_HOUSES, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}

}
