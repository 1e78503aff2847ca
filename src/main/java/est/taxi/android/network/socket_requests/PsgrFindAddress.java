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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Searches for the requested letters combiation in the specified (or all) settlements.
 *
 */
public class PsgrFindAddress extends SMapJSON {
	private static final String TAG = "PsgrFindAddress";
	
	/**
	 * These values are sent as "dir-type".
	 */
	public static final class DirectionType {
		/** 0 - FROM */
		public static final int FROM = 0;
		/** 1 - TO */
		public static final int TO = 1;
	}
	
	private int directionType;
	private ArrayList<String> searchPatterns;
	
	/**
	 * 0 - we return not only streets
	 * 1 - only streets
	 */
	private final int streetsOnly = 0;
	
	/** The max number of results to be returned. */
	private final int maxResponseSize = 100;
	
	/**
	 * The id of the settlement, in which the address supposed to be found.
	 * When read from json without it, it is -1. 
	 */
	private long settlementId;
	
	public PsgrFindAddress(int directionType, String searchPattern, long settlementId) {
		super();
		searchPatterns = new ArrayList<String>();
		
		this.directionType = directionType;
		// The single pattern is sent as a one-element "ptrn" array. makeCash accepts any number of
		// elements.
		searchPatterns.add(searchPattern);
		setObject("dir-type", directionType);
		
		JSONArray patterns = new JSONArray(searchPatterns);
		setObject("ptrn", patterns);
		
		// The parameter is not required and, that's why it must be omitted.
		if (settlementId > 0) {
			// The field keeps the value even when it is not sent, so it may be 0 or negative here.
			// Parsing without "stl" gives -1.
			setObject("stl", settlementId);
		} 
		this.settlementId = settlementId;
		
		setObject("stro", streetsOnly);
		// "c" caps the number of results at maxResponseSize (100).
		setObject("c", maxResponseSize);
	}

	@Override
	public String getJSONName() {
		return "psgr-find-address";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrFindAddress(0, "", 0);
	}

	@Override
	protected void makeCash() {
		super.makeCash();
		
		if (!isEmptyJSONObject()) {
			directionType = getInt("dir-type", 0);
			
			if (searchPatterns == null) {
				searchPatterns = new ArrayList<String>();
			}
			// The list is cleared before refilling, so a repeated parse does not accumulate old
			// patterns.
			searchPatterns.clear();
			JSONArray array = getArray("ptrn");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						// An element that cannot be read as a string is logged and skipped, and
						// the rest are kept.
						searchPatterns.add(array.getString(i));
					} catch (JSONException e) {
						Log.w(TAG, "", e);
					}
				}
			}
			settlementId = getLong("stl", -1);
		}
	}
	
	/** 
	 * A class to be used to manage specific responses for this request.
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		/**
		 * Serializable because it travels inside the request bundle.
		 */
		private static final String TAG = "PsgrFindAddressRequestHandler";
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
				bMessage = new BMessage(BMessage.H_PSGR_FIND_ADDRESS, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				bMessage = new BMessage(BMessage.H_PSGR_FIND_ADDRESS);
			} else {
				bMessage = new BMessage(BMessage.H_PSGR_FIND_ADDRESS, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}
	
}
