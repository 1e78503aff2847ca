/*
 * Builds the passenger "take order" request as a JSON map and reads it back. Callers fill fields
 * through setters: pickup address, a destination list whose first entry is the main destination,
 * order time, service level and extra services. prepareOrderData then copies that state into the
 * JSON keys. makeCash goes the other way and reads those keys into the cached fields. Service
 * level and contractor id share the "id-of-sl" and "contr-id" keys, and setting one removes the
 * other. The nested Handler turns the server reply into a BMessage.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrOrderAddress;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.utils.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsgrTakeOrder extends SMapJSON{
	
	private static final String TAG = "PsgrTakeOrder";
	
	/**
	 * Index 0 is the main destination, sent under the "ta-*" keys. Later entries go into "o-a" and
	 * count as additional addresses.
	 */
	private ArrayList<PsgrAddr> toAddrs;
	private PsgrAddr fromAddr;
	private int fromAddressType;
	private long fromAddressId;
	private String fromStreetName;
	private String fromBuildingNumber;
	private String fromPorchNumber;
	private String fromFlatNumber;
	private String fromAdditionalInfo;
	private int toAddressType;
	private long toAddressId;
	private String toStreetName;
	private String toBuildingNumber; 
	private String notificationsPhoneNumber;
	private String orderTime;
	/**
	 * -1 means unset. prepareOrderData sends this and costId only when they are positive.
	 */
	private long carClassMask = -1;
	private long costId = -1;
	private double discountSize = 0;
	
	/**
	 * Filled by makeCash from "o-a". An entry that fails to parse is logged and dropped.
	 */
	private ArrayList<PsgrOrderAddress> jsonToAddrObjects;
	
	/**
	 * 0 means no time was chosen, and then both formatters return "".
	 */
	private long orderTimeInMillis;
	/**
	 * Offset in milliseconds, passed to DateTimeZone.forOffsetMillis.
	 */
	private int timeZoneOffset;
	
	private boolean isFromAddressDefinedAutomatically = true;
	
	/**
	 * Maps an acronym to a count. SERVICE_ADDITIONAL_ADDRESS is never stored here because it is
	 * derived from the size of toAddrs.
	 */
	HashMap<String, Integer> addServices = new HashMap<String, Integer>();

	public PsgrTakeOrder(){
		super();
		toAddrs = new ArrayList<PsgrAddr>();
		// Seeds one empty destination so that position 0 exists for setToAddr, getToAddr and
		// prepareOrderData.
		toAddrs.add(new PsgrAddr());
	}

	@Override
	public String getJSONName() {
		return "psgr-take-order";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrTakeOrder();
	}
	
	@Override
	protected void makeCash() {
		super.makeCash();
		
		// Missing keys fall back to -1 for types and ids, and to 0 for "used-bonuses".
		if(!isEmptyJSONObject()){
			fromAddressType=getInt("fa-t", -1);
			fromAddressId=getLong("fa-id", -1L);
			fromStreetName=getString("fa-str");
			fromBuildingNumber=getString("fa-bld");		
			fromFlatNumber=getString("fa-flt");
			fromPorchNumber=getString("fa-p");
			fromAdditionalInfo=getString("fa-info");
			
			toAddressType=getInt("ta-t", -1);
			toAddressId=getLong("ta-id", -1L);
			toStreetName=getString("ta-str");
			toBuildingNumber=getString("ta-bld");	
			
			notificationsPhoneNumber=getString("p-rpl");
			
			orderTime = getString("otime");
			carClassMask = getLong("car-class-mask", -1L);
			costId = getLong("cost-id", -1L);
			discountSize = getDouble("used-bonuses", 0);
			
			// The list is reused and cleared, so repeated calls do not pile up entries.
			if(jsonToAddrObjects==null) jsonToAddrObjects = new ArrayList<PsgrOrderAddress>();
			jsonToAddrObjects.clear();
			JSONArray toAddrsJSONArray = getArray("o-a");
			if (toAddrsJSONArray != null && toAddrsJSONArray.length() > 0) {
				PsgrOrderAddress tmpPsgrOrderAddress;
				for (int i = 0; i < toAddrsJSONArray.length(); i++) {
					tmpPsgrOrderAddress = new PsgrOrderAddress();
					try {
						tmpPsgrOrderAddress.setJSON(toAddrsJSONArray.getJSONObject(i));
						jsonToAddrObjects.add(tmpPsgrOrderAddress);
					} catch (JSONException e) {
						Log.w(TAG, e);
					}
				}
			}
		}
	}
	
	/**
	 * Only sets keys and never removes them, so a value blanked after an earlier call is left as
	 * it was in the JSON. Strings are written only when non-blank after trimming, and ids only
	 * when greater than 0.
	 */
	public void prepareOrderData(){
		// from address
		if(fromAddr!=null&&!fromAddr.isEmptyJSONObject()){
			setObject("fa-t", fromAddr.getAddressType());
			if(fromAddr.getId()>0){
				setObject("fa-id", fromAddr.getId());
			}
			if(fromAddr.getStreet()!=null&&fromAddr.getStreet().trim().length()>0){
				setObject("fa-str", fromAddr.getStreet());
			}
			if(fromAddr.getHouse()!=null&&fromAddr.getHouse().trim().length()>0){
				setObject("fa-bld", fromAddr.getHouse());
			}
			if (fromAddr.getFlat() != null && fromAddr.getFlat().trim().length() > 0) {
				setObject("fa-flt", fromAddr.getFlat());
			}
			if (fromAddr.getPorch() != null && fromAddr.getPorch().trim().length() > 0) {
				setObject("fa-p", fromAddr.getPorch());
			}
			if (fromAddr.getInfo() != null && fromAddr.getInfo().trim().length() > 0) {
				setObject("fa-info", fromAddr.getInfo());
			}
			
		}
		// to address
		if(toAddrs!=null&&toAddrs.size()>0){
			PsgrAddr tmpToAddr = toAddrs.get(0);
			// "ta-t" is written even when the first destination is an empty PsgrAddr.
			setObject("ta-t", tmpToAddr.getAddressType());
			if(tmpToAddr.getId()>0){
				setObject("ta-id", tmpToAddr.getId());
			}
			if(tmpToAddr.getStreet()!=null&&tmpToAddr.getStreet().trim().length()>0){
				setObject("ta-str", tmpToAddr.getStreet());
			}
			if(tmpToAddr.getHouse()!=null&&tmpToAddr.getHouse().trim().length()>0){
				setObject("ta-bld", tmpToAddr.getHouse());
			}
			
			// "o-a" is written only if at least one later entry is non-empty. Blank entries are
			// skipped.
			if(toAddrs.size()>1){
				JSONArray toAddrsJSONArray = new JSONArray();
				PsgrAddr psgrAddr;
				for(int i=1; i<toAddrs.size(); ++i){
					psgrAddr = toAddrs.get(i);
					if (psgrAddr.isEmptyJSONObject()) continue;
					toAddrsJSONArray.put(psgrAddr.convertToPsgrOrderAddress().getJSON());
				}
				if (toAddrsJSONArray.length() > 0) {
					setObject("o-a", toAddrsJSONArray);
				}
			}
		}
		
		if(getNotificationsPhoneNumber()!=null&&getNotificationsPhoneNumber().trim().length()>0){
			setObject("p-rpl", getNotificationsPhoneNumber());
		}
		
		if(orderTime!=null&&orderTime.trim().length()>0){
			setObject("otime", orderTime);
		}
		
		if (getContractorId() > 0) {
			setObject("contr-id", getContractorId());
		}
		if(getCarClassMask()>0){
			setObject("car-class-mask", carClassMask);
		}
		if (getCostId() > 0) {
			setObject("cost-id", getCostId());
		}
		if (getDiscountSize() > 0) {
			setObject("used-bonuses", discountSize);
		}
		
		// The map includes the derived SERVICE_ADDITIONAL_ADDRESS count. For example, 3
		// destinations give an entry with "nmbr" 2. Entries with count 0 are skipped, but
		// "add-services" is still set, possibly to an empty array.
		HashMap<String, Integer> as = getAllAddServices();
		if (as != null && as.size() > 0) {
			JSONArray ja = new JSONArray();
			for (String cr : as.keySet()) {
				int n = getAddServiceState(cr);
				if (n == 0) continue;
				JSONObject s = new JSONObject();
				try {
					s.put("add-service-acronym", cr);
					s.put("nmbr", n);
					ja.put(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			setObject("add-services", ja);
		}
	}
	
	/**
	 * Replaces the JSON with an empty object and clears extra services. fromAddr and toAddrs are
	 * not touched here.
	 */
	public void clearOrderData(){
		setJSON(new JSONObject());
		makeCash();
		clearAddServices();
	}
	
	public void setFromAddr(PsgrAddr fromAddr, boolean isSetAutomatically) {
		this.fromAddr = fromAddr;
		isFromAddressDefinedAutomatically = isSetAutomatically;
	}
	
	/**
	 * An out-of-range position throws in remove before add runs, so the list stays unchanged and
	 * the exception is only logged.
	 */
	public void setToAddr(PsgrAddr toAddr, int postition) {
		try {
			toAddrs.remove(postition);
			toAddrs.add(postition, toAddr);
		} catch (IndexOutOfBoundsException e) {
			Log.w(TAG, e);
		}
	}
	
	public void addNewToAddr(){
		toAddrs.add(new PsgrAddr());
	}
	
	/**
	 * Removing position 0 makes the next entry the main destination.
	 */
	public void removeAddrAtPosition(int position){
		try {
			toAddrs.remove(position);
		} catch (IndexOutOfBoundsException e) {
			Log.w(TAG, e);
		}
	}

	public PsgrAddr getFromAddr() {
		return fromAddr;
	}
	
	public boolean isFromAddressDefinedAutomatically() {
		return isFromAddressDefinedAutomatically;
	}

	public int getFromAddressType() {
		return fromAddressType;
	}

	public long getFromAddressId() {
		return fromAddressId;
	}

	public String getFromStreetName() {
		return fromStreetName;
	}

	public String getFromBuildingNumber() {
		return fromBuildingNumber;
	}

	public String getFromPorchNumber() {
		return fromPorchNumber;
	}

	public String getFromFlatNumber() {
		return fromFlatNumber;
	}

	public String getFromAdditionalInfo() {
		return fromAdditionalInfo;
	}

	public int getToAddressType() {
		return toAddressType;
	}

	public long getToAddressId() {
		return toAddressId;
	}

	public String getToStreetName() {
		return toStreetName;
	}

	public String getToBuildingNumber() {
		return toBuildingNumber;
	}

	public String getNotificationsPhoneNumber() {
		return notificationsPhoneNumber;
	}
	
	/**
	 * Not cached. It is read straight from the JSON and is 0 when absent.
	 */
	public long getContractorId() {
		return getLong("contr-id", 0);
	}
	
	public long getCarClassMask() {
		return carClassMask;
	}
	
	public long getCostId() {
		return costId;
	}

	/**
	 * @return <b>null</b> if position is out of range
	 */
	public PsgrAddr getToAddr(int position) {
		PsgrAddr psgrAddr = null;
		try {
			psgrAddr = toAddrs.get(position);
		} catch (IndexOutOfBoundsException e) {
			
		}
		return psgrAddr;
	}

	public void setFromFlatNumber(String fromFlatNumber) {
		this.fromFlatNumber = fromFlatNumber;
	}

	public void setFromPorchNumber(String fromPorchNumber) {
		this.fromPorchNumber = fromPorchNumber;
	}
	
	public void setFromAdditionalInfo(String fromAdditionalInfo) {
		this.fromAdditionalInfo = fromAdditionalInfo;
	}
	
	/**
	 * A negative id is stored as its absolute value, so -7 becomes 7. Removing "id-of-sl" keeps
	 * only one of the two keys present.
	 */
	public void setContractorId(long contractorId) {
		if (contractorId < 0) {
			contractorId = -contractorId;
		}
		setAnyField("contr-id", contractorId); 
		removeObject("id-of-sl");
	}

	public double getDiscountSize() {
		return discountSize;
	}

	public void setDiscountSize(double discountSize) {
		this.discountSize = discountSize;
	}

	public void setNotificationsPhoneNumber(String notificationsPhoneNumber) {
		this.notificationsPhoneNumber = notificationsPhoneNumber;
	}

	public void setCarClassMask(long carClassMask) {
		this.carClassMask = carClassMask;
	}

	/**
	 * Formats the order time right away. prepareOrderData sends orderTime as "otime", so a time of
	 * 0 gives "" and no "otime" key.
	 */
	public void setOrderTime(long timeInMillis, int timeZoneOffset) {
		this.orderTimeInMillis = timeInMillis;
		this.timeZoneOffset = timeZoneOffset;
		this.orderTime = timeToOrder();
	}
	
	/**
	 * Display form, with the month name taken from Joda's default locale, in the zone given to
	 * setOrderTime.
	 */
	public String timeToString(){
		String timeToString;
		if (orderTimeInMillis == 0) {
			timeToString = "";
		} else {
			DateTimeFormatter orderTimeFormmater = DateTimeFormat.forPattern(
					"dd MMMM, HH:mm").withZone(
					DateTimeZone.forOffsetMillis(timeZoneOffset));
			timeToString = orderTimeFormmater.print(orderTimeInMillis);
		}
		return timeToString;
	}
	
	private String timeToOrder() {
		String timeToOrder;
		if (orderTimeInMillis == 0) {
			timeToOrder = "";
		} else {
			DateTimeFormatter orderTimeFormmater = DateTimeFormat.forPattern(
					"yyyy-MM-dd HH:mm").withZone(
					DateTimeZone.forOffsetMillis(timeZoneOffset));
			timeToOrder = orderTimeFormmater.print(orderTimeInMillis);
		}
		return timeToOrder;
	}

	public String getOrderTime() {
		return orderTime;
	}
	
	public long getOrderTimeInMillis() {
		return orderTimeInMillis;
	}
	
	public void setCostId(long costId) {
		this.costId = costId;
	}
	
	public ArrayList<PsgrAddr> getToAddrs() {
		return toAddrs;
	}

	/**
	 * Returns the pickup point, then every destination that has a location. An empty destination
	 * without a location is skipped. The result is an empty list if the pickup has no location, or
	 * if any non-empty destination lacks one. For example, pickup plus [A with location, blank
	 * entry] gives 2 points.
	 */
	public ArrayList<PsgrPosition> getAllPointsList(){
		ArrayList<PsgrPosition> ret = new ArrayList<PsgrPosition>();
		if (fromAddr == null || !fromAddr.hasLocation() || fromAddr.isEmptyJSONObject()) {
			return new ArrayList<PsgrPosition>();
		}
		PsgrPosition p = new PsgrPosition();
		p.setLocation(fromAddr.getLocation());
		ret.add(p);
		if (toAddrs == null || toAddrs.size() <= 0) {
			return ret;
		}
		for(PsgrAddr a : toAddrs){
			if (a.hasLocation()) {
				p = new PsgrPosition();
				p.setLocation(a.getLocation());
				ret.add(p);
			} else if (!a.isEmptyJSONObject()) {
				return new ArrayList<PsgrPosition>();
			}
		}
		return ret;
	}
	
	/**
	 * A positive id is stored as "id-of-sl". Zero or negative is stored as "contr-id" with the
	 * sign flipped, so -5 becomes 5. The id is saved as the preferred default. Extra services are
	 * reset, and each required one is preselected with count 1.
	 */
	public void setIdServiceLevel(PsgrServiceLevel psl) {
		long id = psl.getId();
		if(id>0){
			setAnyField("id-of-sl", id);
			removeObject("contr-id");
		} else {
			setAnyField("contr-id", -id);
			removeObject("id-of-sl");
		}
		new PreferencesUtils().setDefaultServiceLevelId(id);
		addServices.clear();
		if (psl.getAddServices() != null) {
			for(AddService as : psl.getAddServices()){
				if (as.isRequired == 1) {
					setAddServiceState(as.acronym, 1);
				}
			}
		}
	}
	
	/**
	 * @return if < 0: id is used as default ServiceLevel, else as custom
	 */
	public long getIdServiceLevel(){
		// Tries "id-of-sl" first, then the negated "contr-id", so contractor 5 reads as -5. Next
		// it tries the saved default, then the client default. If that level exists, it is applied
		// through setIdServiceLevel, which also resets extra services. Returns 0 when nothing
		// matches.
		long sl = getLong("id-of-sl", 0);
		if (sl == 0) {
			sl = -getLong("contr-id", 0);
		}
		if (sl == 0) {
			long defSLId = new PreferencesUtils().getDefaultServiceLevelId();
			if (defSLId == 0) {
				defSLId = App.app.client.getDefaultServiceLevel();
			}
			PsgrServiceLevel psl = (PsgrServiceLevel) App.app.client
					.getAllServiceLevels().get(defSLId);
			if (psl != null) {
				sl = defSLId;
				setIdServiceLevel(psl);
			}
		}
		return sl;
	}

	
	/**
	 * The output array elements are formed from fromAddr and toAddrs by convertToPsgrOrderAddress() method.
	 */
	public JSONArray getAdressesAsJSONArray() {
		// fromAddr must be non-null. Unlike prepareOrderData, this includes destination 0 and
		// skips every empty entry.
		JSONArray res = new JSONArray();
		PsgrOrderAddress pfa = fromAddr.convertToPsgrOrderAddress();
		res.put(pfa.getJSON());
		for (int i = 0; i < toAddrs.size(); ++i) {
			PsgrAddr a = toAddrs.get(i);
			if (a.isEmptyJSONObject()) {
				continue;
			}
			PsgrOrderAddress pa = a.convertToPsgrOrderAddress();
			res.put(pa.getJSON());
		}
		return res;
	}

	public int getAddServiceState(String acronim) {
		// The count equals the number of destinations after the first, for example 3 entries give
		// 2. Unknown acronyms give 0.
		if (acronim.equals("SERVICE_ADDITIONAL_ADDRESS")) {
			if (toAddrs != null && toAddrs.size() != 0) {
				return toAddrs.size() - 1;
			} else {
				return 0;
			}
		} else {
			Integer s = addServices.get(acronim);
			if (s == null) {
				return 0;
			} else {
				return s;
			}
		}
	}

	public void setAddServiceState(String acronim, int val) {
		// SERVICE_ADDITIONAL_ADDRESS is ignored because it follows from the size of toAddrs.
		if (!acronim.equals("SERVICE_ADDITIONAL_ADDRESS")) {
			addServices.put(acronim, val);
		}
	}
	
	public void clearAddServices() {
		addServices.clear();
	}

	public HashMap<String, Integer> getAllAddServices() {
		// Returns a copy, so changes to the result do not reach addServices. The derived count is
		// added only when it is positive.
		HashMap<String, Integer> as = new HashMap<String, Integer>();
		as.putAll(addServices);
		int saa = getAddServiceState("SERVICE_ADDITIONAL_ADDRESS");
		if (saa > 0) {
			as.put("SERVICE_ADDITIONAL_ADDRESS", saa);
		}
		return as;
	}
	
	/**
	 * Maps the server reply to an H_PSGR_TAKE_ORDER BMessage. An empty reply gets the default
	 * network error text, ok == 1 means success, and anything else carries the server's err value.
	 */
	public static class Handler extends BaseResponseHandler implements Serializable {
		
		private static final String TAG = "PsgrTakeOrderRequestHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response,
				Bundle requestBundle) {
			Log.d(TAG, "handleResponse -" + response);

			BMessage result;
			CmdResultBasedResponse responsObj = new CmdResultBasedResponse();
			responsObj.setJSON(response);
			if (responsObj.isEmptyJSONObject()) {
				result = new BMessage(BMessage.H_PSGR_TAKE_ORDER, context.getString(R.string.network_error_default));
			} else if (responsObj.getResult().getOk() == 1){
				result = new BMessage(BMessage.H_PSGR_TAKE_ORDER);
			} else {
				result = new BMessage(BMessage.H_PSGR_TAKE_ORDER,
						responsObj.getResult().getErr());
			}
			return result;
		}

	}
}
