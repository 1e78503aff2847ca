/*
 * Gives access to an order-history reply without caching: each call to getResult or getList parses
 * "result" or "items" anew from the stored JSON.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.HistorycalOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResponse extends SMapJSON {

    public HistoryResponse(String str) {
        setJSON(str);
    }
	@Override
	public String getJSONName() {
        return null;
	}

	@Override
	public MapJSON makeNew() {
		return null;
	}

    public EstResult getResult(){
        // A new EstResult is built on every call.
        return new EstResult((JSONObject) getObject("result"));
    }

    public ArrayList<HistorycalOrder> getList(){
        JSONArray items = getArray("items");
        // Returns null, not an empty list, when "items" is missing or empty, so callers must
        // check.
        ArrayList<HistorycalOrder> list = null;
        if (items != null && items.length() != 0) {
            list = new ArrayList<HistorycalOrder>(items.length());
            for (int i = 0; i < items.length(); ++i) {
                try {
                    // A malformed item is dropped silently, so the list can be shorter than the
                    // array it was sized from.
                    list.add(new HistorycalOrder(items.getJSONObject(i)));
                } catch (JSONException e) {
                }
            }
        }
        return list;
	}

}
