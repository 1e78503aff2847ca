/*
 * Parses a taxi service record: id, name, a comma-separated raw phone string and a "PHONE" array.
 * makeCash fills the fields, getServicePhones returns the stored list, and getRawPhone picks one
 * number out of the raw string by position.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiServiceInfo extends SMapJSON {

    public Long serviceId;
    public String serviceName;
    public String serviceRawPhones;
    public ArrayList<String> servicePhones;

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return new TaxiServiceInfo(null);
    }

    public TaxiServiceInfo(JSONObject jo) {
        this.setJSON(jo);
    }

    @Override
    protected void makeCash() {
        // There is no empty-object check here, so once makeCash has run, servicePhones is a list
        // and not null.
        serviceId = getLong("ID");
        serviceName = getString("NAME");
        serviceRawPhones = getString("PHONE_RAW");
        servicePhones = new ArrayList<>();
        JSONArray phones = getArray("PHONE");
        if (phones != null && phones.length() > 0) {
            for(int i = 0; i < phones.length(); i++){
                try{
                    // An entry that cannot be read as a string is logged and skipped.
                    servicePhones.add(phones.getString(i));
                }catch(JSONException e){
                    Log.w("taxi","", e);
                }
            }
        }
    }

    public String getServiceName(){
        return serviceName;
    }

    public ArrayList<String> getServicePhones() {
        // Returns the stored list itself, not a copy, so changes made by callers show up here.
        return servicePhones;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public String getRawPhone(int index) {
        if(serviceRawPhones != null){
            // Example: "100,200" with index 1 gives "200" and with index 2 gives null. Spaces
            // after commas are kept, and split drops trailing empty pieces, so "100,200," also has
            // two entries.
            String[] phones = serviceRawPhones.split("\\,");
            if(index <= phones.length - 1){
                return phones[index];
            }else{
                //Нет такого публичного номера
                return null;
            }
        }
        return null;
    }
}
