/*
 * Parses a trip cost calculation reply. makeCash reads the id, cost, distance, contractor id,
 * route points and an optional nested details tree into fields, and the getters return those
 * cached values. Details holds up to three DetailsGroup objects, and each group turns its arrays
 * into DetailsElement lists plus a discount. The address and discount setters write straight into
 * the JSON through setAnyField, and their getters read it back, so they never touch the cached
 * fields.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsgrCalcCostResult extends SMapJSON{
	private static final String TAG = "PsgrCalcCostResult";
	private long calcCostId;
	private double cost;
	private long distance;
	private ArrayList<PsgrPosition> pointsList;
	private long mContractorId;
	Details details;

	public PsgrCalcCostResult(){
		super.setJSON((String)null);
	}

	public PsgrCalcCostResult(String JSON) {
		super.setJSON(JSON);
	}

	@Override
	public String getJSONName() {
		return "psgr-calc-cost-result";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrCalcCostResult();
	}

	@Override
	protected void makeCash(){
		super.makeCash();
		// An empty object leaves every field at its Java default rather than at the fallbacks
		// below, so getCalcCostId and getContractorId return 0, not -1, in that case.
		if (this.isEmptyJSONObject()) return;

		calcCostId = getLong("calc-cost-id", -1);
		cost = getDouble("cost", 0);
		distance = getLong("dist", 0);
		JSONArray jPoints = getArray("pos");
		// A new list is built on each run, so points from an earlier JSON are dropped rather than
		// added to.
		pointsList = new ArrayList<PsgrPosition>();

		synchronized(pointsList){

			if(jPoints != null && jPoints.length() > 0){
				for(int i = 0; i < jPoints.length(); i++){
					try {
						// An array entry that is not a JSON object is logged and skipped, so the
						// list can be shorter than the array.
						pointsList.add(new PsgrPosition(jPoints.getJSONObject(i)));
					} catch (JSONException e) {
						Log.w(TAG, e);
					}
				}
			}
		}
		mContractorId = getLong("contractor-id", -1);

		// details stays null when the reply has no "details" object, so callers of getDetails must
		// check for null.
		JSONObject jo = (JSONObject)getObject("details");
		if(jo != null)
			details = new Details(jo);
	}

	public long getCalcCostId() {
		return calcCostId;
	}

	public double getCost() {
		return cost;
	}

	public long getDistance() {
		return distance;
	}

	public long getContractorId() {
		return mContractorId;
	}

	/**
	 * Hands back a copy, so callers can change it freely; before any points are parsed it returns
	 * an empty list rather than null.
	 */
	public ArrayList<PsgrPosition> getPointsList() {
		if(pointsList == null)
			pointsList = new ArrayList<PsgrPosition>();
		synchronized(pointsList){
			return new ArrayList<PsgrPosition>(pointsList);
		}
	}

	/**
	 * Three breakdowns: trip details, trip-close details and contractor trip-close details, each
	 * left null when its key is missing.
	 */
	public static class Details extends SMapJSON{
		public DetailsGroup tripDetails;
		public DetailsGroup tripDetailsClose;
		public DetailsGroup contrTripDetailsClose;

		public Details(JSONObject src){
			this.setJSON(src);
		}

		// AbstarctJSON implementation

		@Override
		public String getJSONName() {
			return null;
		}

		@Override
		public MapJSON makeNew() {
			return null;
		}

		@Override
		protected void makeCash(){
			JSONObject jo = (JSONObject)getObject("trip-details");
			if(jo != null)
				tripDetails = new DetailsGroup(jo);

			JSONObject closeDetails = (JSONObject)getObject("trip-details-close");
			if(closeDetails != null)
				tripDetailsClose = new DetailsGroup(closeDetails);

			JSONObject contrCloseDetails = (JSONObject)getObject("contractor-trip-details-close");
			if(contrCloseDetails != null)
				contrTripDetailsClose = new DetailsGroup(contrCloseDetails);
		}
	}

	public static class DetailsGroup extends SMapJSON{
		public ArrayList<DetailsElement> elements;
		public ArrayList<DetailsElement> addElements;
		public float discount;

		public DetailsGroup(JSONObject src){
			this.setJSON(src);
		}

		// AbstarctJSON implementation

		@Override
		public String getJSONName() {
			return null;
		}

		@Override
		public MapJSON makeNew() {
			return null;
		}


		@Override
		protected void makeCash(){
			// In both loops, an entry that is not a JSON object throws inside the try and is
			// silently dropped, and a missing array gives an empty list, not null.
			JSONArray ja = getArray("trip-details");
			elements = new ArrayList<DetailsElement>(ja == null ? 0 : ja.length());
			for(int i = 0; ja != null && i < ja.length(); ++i){
				try{
					elements.add(new DetailsElement((JSONObject)ja.get(i)));
				}catch(Exception e){}
			}

			JSONArray additionalJa = (JSONArray)getObject("additional-trip-details");
			addElements = new ArrayList<DetailsElement>(additionalJa == null ? 0 : additionalJa.length());
			for(int i = 0; additionalJa != null && i < additionalJa.length(); ++i){
				try{
					addElements.add(new DetailsElement((JSONObject)additionalJa.get(i)));
				}catch(Exception e){}
			}
			// discount is 0 when the key is absent.
			discount = getFloat("discount", 0);
		}
	}

	public static class DetailsElement extends SMapJSON{

		public DetailsElement(JSONObject src){
			this.setJSON(src);
		}

		// AbstarctJSON implementation

		@Override
		public String getJSONName() {
			return null;
		}

		@Override
		public MapJSON makeNew() {
			return null;
		}

		public Double getSum(){
			return getDouble("sum");
		}

		public Double getUnit(){
			return getDouble("units");
		}

		public String getCode(){
			return getString("code");
		}

		public String getName(){
			return getString("name");
		}

	}

	public Details getDetails(){
		return details;
	}

	/**
	 * These values live only in the JSON map, not in fields filled by makeCash; getAdressFrom and
	 * getAdressTo return "" when unset, and getDiscount returns 0.
	 */
	public void setAdressFrom(String s){
		setAnyField("aFrom",s);
	}
	public void setAdressTo(String s){
		setAnyField("aTo",s);
	}
	public void setDiscount(double d){
		setAnyField("discount",d);
	}

	public String getAdressFrom(){
		return getString("aFrom", "");
	}

	public String getAdressTo(){
		return getString("aTo", "");
	}

	public double getDiscount(){
		return getDouble("discount",0);
	}

}
