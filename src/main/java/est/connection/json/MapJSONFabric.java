/*
 * A registry of MapJSON instances keyed by getJSONName, each with an optional handler. parseJSON
 * splits text into single-key objects, and parseOneJSON builds a fresh instance from the
 * registered one for that key. Nested objects whose keys are also registered become MapJSON
 * instances too, and the result goes to the handler for its name.
 */
package est.connection.json;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MapJSONFabric {

	private HashMap<String, MapJSON> base = new HashMap<String, MapJSON>();
	private HashMap<String, IMapJSONHandler> handlers = new HashMap<String, IMapJSONHandler>();

	public interface IMapJSONHandler {
		void onFound(MapJSON json);
	}

	public MapJSONFabric() {
	}

	// //
	// ////
	// //// Make objects
	// ////
	// //

	public MapJSONFabric addMapJSON(MapJSON cl, IMapJSONHandler handler) {
		// Registering a name again replaces both the instance and its handler; the method returns
		// this so calls can be chained.
		base.put(cl.getJSONName(), cl);
		handlers.put(cl.getJSONName(), handler);
		return this;
	}

	/**
	 * Returns null when the name is not registered.
	 */
	public MapJSON makeMapJSON(String name) {
		MapJSON cl = base.get(name);
		return ((cl == null) ? (null) : (cl.makeNew()));
	}

	/**
	 * Returns null for unparsable text or a top-level object without exactly one key; an
	 * unregistered key also gives null, since no instance is made. For example, {"user":{"id":1}}
	 * gives the "user" instance holding {"id":1}.
	 */
	public MapJSON parseOneJSON(String onejson) {
		MapJSON json = null;
		JSONObject jo;
		try {
			jo = new JSONObject(onejson);
		} catch (Exception e) {
			return json;
		}
		if (jo.length() != 1) {
			json = null;
		} else {
			String key = (String) jo.keys().next();
			try {
				JSONObject obj = jo.getJSONObject(key);
				correctInsideData(obj);
				json = makeMapJSON(key);
				json.setJSON(obj);
			} catch (Exception e) {
				json = null;
			}
		}
		return json;
	}

	// Input holds several objects separated by "}\n{"
	public void parseJSON(String jsonText) {
		int pos = 0;
		int prevPos = 0;
		while (prevPos < jsonText.length()) {
			// The search needs a quote after the brace. For `{"a":{}}\n{"b":{}}`, pos lands on the
			// first object's closing brace, and the substring keeps that brace.
			pos = jsonText.indexOf("}\n{\"", prevPos);
			if (pos < 0) {
				// With no separator left, the rest of the text is taken as the last piece.
				pos = jsonText.length() - 1;
			}
			String onejson = jsonText.substring(prevPos, pos + 1);
			// Adding 2 steps over the closing brace and the newline, landing on the next object's
			// opening brace.
			prevPos = pos + 2;
			MapJSON json = parseOneJSON(onejson);
			// Pieces that fail to parse are skipped; pieces with no handler are built and then
			// dropped.
			if (json == null) {
				continue;
			}
			String name = json.getJSONName();
			IMapJSONHandler h = handlers.get(name);
			if (h != null) {
				h.onFound(json);
			}
		}
	}

	// Replaces nested JSONObjects by MapJSON instances named by their key
	private void correctInsideData(JSONObject obj) {
		// Children are converted before their parent. After each replacement, iteration restarts
		// because the object was changed during iteration, and a replaced value is a MapJSON, so
		// it is not revisited. The loop ends after a pass with no replacement or after an
		// exception.
		boolean onemore = true;
		while (onemore) {
			onemore = false;
			try {
				Iterator<String> i = obj.keys();
				while (i.hasNext()) {
					String key = i.next();
					Object field = obj.get(key);
					if (field instanceof JSONObject) {
						correctInsideData((JSONObject) field);
						MapJSON m = makeMapJSON(key);
						if (m == null) {
							continue;
						}
						m.setJSON((JSONObject) field);
						obj.put(key, m);
						onemore = true;
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
