/*
 * Describes a service level. makeCash rebuilds the list of AddService elements, and the other
 * getters read names, prices, prepaid amounts and flags straight from the JSON, falling back to
 * zero or an empty string.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrServiceLevel extends SMapJSON{

	ArrayList<AddService> addServices = new ArrayList<AddService>();

	public PsgrServiceLevel(String str){
		super.setJSON(str);
	}

	@Override
	public String getJSONName() {
		return "psgr-service-level";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrServiceLevel(null);
	}

	@Override
	protected synchronized void makeCash(){
		// Clearing first makes a re-parse replace the list instead of appending to it, and leaves
		// it empty for an empty object.
		addServices.clear();
		if (this.isEmptyJSONObject()) return;
		try{
			JSONArray jas = getArray("service-level-elements");
			if(jas != null){
				for(int i=0;i<jas.length();i++){
					try{
						// An element that is not an object is skipped silently; any other
						// exception is printed and ends the loop, keeping the elements added so
						// far.
						addServices.add(new AddService(jas.getJSONObject(i)));
					}catch(JSONException e){}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getName() {
		return getString("name","");
	}

	public long getId() {
		// Two id sources share one number space by sign. An office id of 42 gives 42. A missing
		// office id with contractor id 7 gives -7. Both missing gives 0.
		long id = getLong("id-office-service-level",0);
        if(0 == id){
            id = - getLong("id-contractor",0);
        }
        return id;
	}

	public float getPrepay() {
		return getFloat("prepay",0.f);
	}

	public int getPrepayDist() {
		// The float is cast to int, which truncates toward zero, so 2.9 becomes 2; the same
		// applies to getPrepayTime.
		return (int)getFloat("prepaid-distance",0.f);
	}

	public int getPrepayTime() {
		return (int)getFloat("prepaid-time",0.f);
	}

	public float getCostDist() {
		return getFloat("cost-per-distance-unit",0.f);
	}

	public float getCostTime() {
		return getFloat("cost-per-time-unit",0.f);
	}

	public float getCostDownTime() {
		return getFloat("cost-per-downtime-unit",0.f);
	}

	public boolean isCashless() {
		// Only the exact value 1 counts as true; 0, 2 or a missing key give false.
		return getLong("is-cashless",0)==1L;
	}
    public boolean isDefault() {
        return getLong("is-default",0)==1L;
    }

    /**
     * Returns a copy of the list built by makeCash.
     */
    public ArrayList<AddService> getAddServices(){
		return new ArrayList<AddService>(addServices);
	}
}
