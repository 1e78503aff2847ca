/*
 * Reads the "psgr-add-service-properties" JSON and registers each element of its
 * "add-service-properties" array with AddServicesCollector. This object keeps none of the data
 * itself.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.utils.AddServicesCollector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddServiceProperties extends SMapJSON {

    @Override
    public String getJSONName() {
        return "psgr-add-service-properties";
    }

    @Override
    public MapJSON makeNew() {
        return new AddServiceProperties();
    }

    @Override
    protected synchronized void makeCash() {

        // A malformed element or a missing array ends the loop at that point and only logs the
        // exception. Elements registered before the failure stay in the collector.
        try {
            JSONArray ja = getArray("add-service-properties");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                AddServicesCollector.addAddService(jo);
            }

        } catch (Exception ee) {
            Log.e("test", "", ee);
        }

    }

}
