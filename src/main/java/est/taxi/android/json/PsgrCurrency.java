/*
 * Reads currency display data: each getter looks up its key in the JSON map on every call, with no
 * cached fields, so results always follow the current map.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;

public class PsgrCurrency extends MapJSON{

	public PsgrCurrency(){

	}

	@Override
	public String getJSONName() {
		return "currency";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrCurrency();
	}

	public String getText(){
		return getString("currency-text");
	}

	public String getOrder(){
		return getString("order");
	}

	public Integer getUTF(){
		return getInteger("utf-symbol-code");
	}
}
