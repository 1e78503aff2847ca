/*
 * Reads the invite text and link from a config reply; as a side effect, makeCash pushes the city
 * center coordinates into the app-wide config.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;

import org.json.JSONObject;

public class PsgrZeroConfig extends SMapJSON{
	private String inviteText;
	private String inviteUrl;

	public PsgrZeroConfig(String str){
		super.setJSON(str);
	}

	@Override
	public String getJSONName() {
		return "psgr-zero-config";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrZeroConfig(null);
	}

	@Override
	protected void makeCash(){
		if (this.isEmptyJSONObject()) return;
		inviteText = getString("invite-text");
		inviteUrl = getString("invite-url");
		try{
			// A missing "city-center" object or a missing "la" or "lo" key throws into the empty
			// catch, leaving the app's city center unchanged; a zero latitude or longitude is
			// ignored as well.
			JSONObject jo = (JSONObject)getObject("city-center");
			double lat = jo.getDouble("la");
			double lon = jo.getDouble("lo");

			if(!(lat == 0 || lon == 0))
				App.app.config.setCityCenter(lat, lon);
		}catch(Exception e){
		}
	}

	public String getInviteText(){
		return inviteText;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}
}
