/*
 * Wraps one additional-service JSON object and turns it into typed fields: makeCash copies the
 * acronym, a required flag and four cost values out of the JSON. The acronym is then the key for
 * everything else. Icons come from two lazily built static maps, one for the normal state and one
 * for the active state. Name, auto and multiple flags are looked up in AddServicesCollector, which
 * keeps per-acronym service info.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.R;
import est.taxi.android.utils.AddServicesCollector;

import java.util.HashMap;

import org.json.JSONObject;

public class AddService extends SMapJSON {

    public String acronym;
    public int isRequired;
    public double costOnes, costDist, costTime, costDownTime;


    public AddService(JSONObject s) {
        setJSON(s);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    @Override
    protected void makeCash() {
        // For an empty JSON object the fields keep their Java defaults: acronym null and every
        // number 0.
        if(isEmptyJSONObject()){
            return;
        }

        acronym = getString("add-service-acronym");
        Log.e("test", "AddService "+acronym);

        // Every numeric key falls back to 0 when it is missing, so a service without cost keys
        // costs nothing.
        isRequired = getInt("is-required",0);
        costOnes = getDouble("cost",0d);
        costDist = getDouble("add-cost-4-dist-unit",0d);
        costTime = getDouble("add-cost-4-min",0d);
        costDownTime = getDouble("add-cost-4-min-downtime",0d);
    }


    /**
     * Passes the cached acronym to the static lookup. If makeCash skipped filling it, the acronym
     * is null, HashMap.get(null) finds nothing, and the fallback icon is returned.
     */
    public int getIcon(int active_or_not){
        return getIcon(acronym, active_or_not);
    }


    /**
     * iconsN serves active_or_not == 0 and iconsA serves every other value. Both are filled on the
     * first getIcon call and then reused.
     */
    static HashMap<String, Integer> iconsN = null;
    static HashMap<String, Integer> iconsA = null;

    /**
     * Both maps must hold the same acronym keys so that a service has a matching pair of icons.
     * For example, getIcon("SERVICE_WIFI", 1) gives ic_addservice_14_a and getIcon("SERVICE_WIFI",
     * 0) gives ic_addservice_14_d. Any acronym not listed gets the ic_addservice_18 drawable of
     * the chosen state.
     */
    public static int getIcon(String name, int active_or_not){
        if (iconsN == null) {
            iconsN = new HashMap<String, Integer>();
            iconsN.put("SERVICE_CHILD_SEAT", R.drawable.ic_addservice_06_d);
            iconsN.put("SERVICE_FEMALE_DRIVER", R.drawable.ic_addservice_05_d);
            iconsN.put("SERVICE_LARGE_TRUNK", R.drawable.ic_addservice_03_d);
            iconsN.put("SERVICE_UNIVERSAL_CAR", R.drawable.ic_addservice_04_d);
            iconsN.put("SERVICE_FOREIGN_CAR_ONLY", R.drawable.ic_addservice_01_d);
            iconsN.put("SERVICE_AIR_CONDITIONING", R.drawable.ic_addservice_02_d);
            iconsN.put("SERVICE_CHILD_BOOSTER", R.drawable.ic_addservice_07_d);
            iconsN.put("SERVICE_SMOKING_INTERIOR", R.drawable.ic_addservice_08_d);
            iconsN.put("SERVICE_ANIMAL_TRANSPORTATION", R.drawable.ic_addservice_09_d);
            iconsN.put("SERVICE_NEWSPAPERS", R.drawable.ic_addservice_10_d);
            iconsN.put("SERVICE_MEETING_WITH_PLATE", R.drawable.ic_addservice_11_d);
            iconsN.put("SERVICE_QUIET_DRIVER", R.drawable.ic_addservice_12_d);
            iconsN.put("SERVICE_NO_BRANDING", R.drawable.ic_addservice_13_d);
            iconsN.put("SERVICE_WIFI", R.drawable.ic_addservice_14_d);
            iconsN.put("SERVICE_LUGGAGE_CARRYING", R.drawable.ic_addservice_15_d);
            iconsN.put("SERVICE_ADDITIONAL_ADDRESS", R.drawable.ic_addservice_17_d);
        }

        if (iconsA == null) {
            iconsA = new HashMap<String, Integer>();
            iconsA.put("SERVICE_CHILD_SEAT", R.drawable.ic_addservice_06_a);
            iconsA.put("SERVICE_FEMALE_DRIVER", R.drawable.ic_addservice_05_a);
            iconsA.put("SERVICE_LARGE_TRUNK", R.drawable.ic_addservice_03_a);
            iconsA.put("SERVICE_UNIVERSAL_CAR", R.drawable.ic_addservice_04_a);
            iconsA.put("SERVICE_FOREIGN_CAR_ONLY", R.drawable.ic_addservice_01_a);
            iconsA.put("SERVICE_AIR_CONDITIONING", R.drawable.ic_addservice_02_a);
            iconsA.put("SERVICE_CHILD_BOOSTER", R.drawable.ic_addservice_07_a);
            iconsA.put("SERVICE_SMOKING_INTERIOR", R.drawable.ic_addservice_08_a);
            iconsA.put("SERVICE_ANIMAL_TRANSPORTATION", R.drawable.ic_addservice_09_a);
            iconsA.put("SERVICE_NEWSPAPERS", R.drawable.ic_addservice_10_a);
            iconsA.put("SERVICE_MEETING_WITH_PLATE", R.drawable.ic_addservice_11_a);
            iconsA.put("SERVICE_QUIET_DRIVER", R.drawable.ic_addservice_12_a);
            iconsA.put("SERVICE_NO_BRANDING", R.drawable.ic_addservice_13_a);
            iconsA.put("SERVICE_WIFI", R.drawable.ic_addservice_14_a);
            iconsA.put("SERVICE_LUGGAGE_CARRYING", R.drawable.ic_addservice_15_a);
            iconsA.put("SERVICE_ADDITIONAL_ADDRESS", R.drawable.ic_addservice_17_a);
        }

        // Only 0 picks the normal set, so 1, 2 or -1 all pick the active set.
        if (active_or_not == 0) {
            Integer dfl = iconsN.get(name);
            return dfl != null ? dfl.intValue() : R.drawable.ic_addservice_18_d;
        } else {
            Integer dfl = iconsA.get(name);
            return dfl != null ? dfl.intValue() : R.drawable.ic_addservice_18_a;
        }
    }


    /**
     * The display name comes from AddServicesCollector rather than from this object's JSON, so it
     * reflects whatever the collector holds for this acronym.
     */
    public String getName(){
        return AddServicesCollector.getAddServiceName(acronym);
    }

    /**
     * Reads the is_auto field of the info record that AddServicesCollector keeps for this acronym.
     */
    public boolean isAuto() {
        return AddServicesCollector.getAddServiceInfo(acronym).is_auto;
    }

    public boolean isMultiple() {
        return AddServicesCollector.getAddServiceInfo(acronym).is_multiple;
    }

}
