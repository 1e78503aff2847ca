/*
 * Builds the "psgr-calc-cost" request from a PsgrTakeOrder: its tariff choice, route points,
 * addresses and non-zero additional services become JSON fields. The nested Handler reads the
 * server's reply. On success it merges this request into the cost result held by App.app.client
 * and stores it again. On a server error it removes that stored result.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calculates the predicted cost for the order.
 *
 */
public class PsgrCalcCost extends SMapJSON {
	private static final String TAG = "PsgrCalcCost";
	
	public PsgrCalcCost() {
	}
	
	public PsgrCalcCost(PsgrTakeOrder order) {
		// A service level id above zero wins. The contractor id is sent only when there is none,
		// so a level of 3 with contractor 7 sends just "id-of-sl": 3.
		if (order.getIdServiceLevel() > 0) {
			setObject("id-of-sl", order.getIdServiceLevel());
		} else if (order.getContractorId() > 0) {
			setObject("contractor-id", order.getContractorId());
		}
		
		JSONArray jPoints = new JSONArray();
		for (PsgrPosition p : order.getAllPointsList()) {
			jPoints.put(p.getJSON());
		}
		setObject("pos", jPoints);
		
		setAnyField("all-addresses", order.getAdressesAsJSONArray());
		HashMap<String, Integer> as = order.getAllAddServices();
		if (as != null && as.size() > 0) {
			JSONArray ja = new JSONArray();

			// Only services whose state is non-zero are listed. If the map is non-empty but every
			// state is 0, "add-services" is still sent as an empty array.
			for (String acr : as.keySet()) {
				int n = order.getAddServiceState(acr);
				if (n != 0) {
					JSONObject s = new JSONObject();
					try {
						s.put("add-service-acronym", acr);
						s.put("nmbr", n);
						ja.put(s);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			setObject("add-services", ja);
		}
	}
	
	@Override
	public String getJSONName() {
		return "psgr-calc-cost";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrCalcCost();
	}
	
	@Override
	protected void makeCash() {
	}
	
	/**
	 * The default handler for managing incoming response from the server. 
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "PsgrCalcCostRequestHandler";
		@Override
		protected BMessage makeHandlerFinishIntent (
				Context context, String response, Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);
			
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			
			BMessage bMessage;
			if (responsObj.isEmptyJSONObject()) {
				bMessage = new BMessage(BMessage.H_PSGR_CALC_COST, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1) {
				// The result is merged and re-stored only when both it and the request object from
				// the bundle exist. The success message is sent either way.
				PsgrCalcCostResult result = App.app.client.getCalcCostResult();
				PsgrCalcCost request = (PsgrCalcCost) requestBundle.getSerializable("est.REQUEST_OBJECT");
				if (result != null && request != null) {
					result.mergeJSON(request);
					App.app.client.insertCalcCostResult(result);
				}
				bMessage = new BMessage(BMessage.H_PSGR_CALC_COST);
			} else {
				// Clears the stored result so that no earlier cost stays kept after the server
				// rejects the calculation.
				App.app.client.removeCalcCostResult();
				bMessage = new BMessage(BMessage.H_PSGR_CALC_COST, responsObj.getResult().getErr());
			}
			return bMessage;
		}
	}
}
