/*
 * Requests the referral list for a device and office from the local API. Response wraps the raw
 * answer and exposes the "result" object as an EstResult and the "referrals" array. The handler
 * stores that array in the client store when the result is ok.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.json.responses.EstResult;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RReferralsList extends LocalApiRequest{
	String clientId;
	long officeId;
	
	public RReferralsList(String clientId,long officeId){
		this.clientId = clientId;
		this.officeId = officeId;
	}
	
	
	@Override
	protected String getRequestLink() {
		// getRequestParams, inherited from LocalApiRequest, returns null, so the query string is
		// built into the link itself. Values are not URL-encoded.
		String href = "/est-taxi/get-referrals/1.0/"
			+ "?"+ "device_uid"+"=" + clientId
			+ "&" + "id_office" + "=" + officeId;
		return href;
	}
	
	public static class Response extends SMapJSON{

		@Override
		public String getJSONName() {
			return null;
		}

		@Override
		public MapJSON makeNew() {
			return null;
		}
		
		public Response(String answer) {
			super();
			setJSON(answer);
		}
		
		public EstResult getResult(){
			return new EstResult((JSONObject)getObject("result"));
		}
		
		public JSONArray getReferralsArray(){
			return getArray("referrals");
		}
	}
	
	public static class Handler extends BaseResponseHandler implements Serializable{

		@Override
		protected BMessage makeHandlerFinishIntent(Context context,
				String result, Bundle bundle) {
			Log.w("ReferralsListHandler","result="+result);
			BMessage message = null;
			Response r = new Response(result);
			// When the result is not ok, the handler returns null instead of a message and leaves
			// the stored referrals untouched. On success the message also carries the raw answer
			// under "answer".
			if(r.getResult().isOk()){
				App.app.client.setReferrals(r.getReferralsArray());
				message = new BMessage(BMessage.H_REFERRALS_LIST).putString("answer", result);
			}
			return message;
		}
		
	}
	
	
}
