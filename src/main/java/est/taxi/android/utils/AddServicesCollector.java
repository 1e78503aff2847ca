/*
 * Holds a static registry of additional services built from JSON objects and keyed by acronym;
 * lookups turn an acronym into its full record or a display name.
 */
package est.taxi.android.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddServicesCollector {

    public static class AddServiceInfo {
        public String acronym;
        public String name;
        public String desc;
        public boolean is_auto;
        public boolean is_multiple;

        AddServiceInfo(JSONObject jo){
            try {
                acronym = jo.getString("acronym");
                name = jo.getString("name");
                desc = jo.getString("desc");
                // Optional integer flags: a missing key or 0 gives false, and any other number
                // gives true.
                is_auto = jo.optInt("is-auto", 0) == 0 ? false : true;
                is_multiple = jo.optInt("is-multiple", 0) == 0 ? false : true;
            } catch (Exception e) {
            }
        }
    }

    static HashMap<String, AddServiceInfo> services = new HashMap<>();

    public static void addAddService(JSONObject jo){
        AddServiceInfo asi = new AddServiceInfo(jo);
        // A later object with the same acronym replaces the earlier entry.
        services.put(asi.acronym, asi);
    }

    public static AddServiceInfo getAddServiceInfo(String acronym){
        AddServiceInfo asi = services.get(acronym);
        return asi;
    }

    public static String getAddServiceName(String acronym){
        AddServiceInfo asi = services.get(acronym);
        // Unknown acronyms fall back to the acronym itself rather than null.
        return asi != null ? asi.name : acronym;
    }

}
