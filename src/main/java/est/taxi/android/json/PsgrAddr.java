/*
 * Models a passenger address of one of several kinds: phone, quick, street, settlement, house or
 * manual. makeCash copies the JSON keys into cached fields. Every setter writes both the field and
 * the matching JSON key, which keeps the two in step for copy() and later serialization. The
 * display helpers build the address text, the main and secondary lines and a drawable icon from
 * those fields. mergeHouseObject folds a chosen PsgrAddrHouse into a street address, and
 * convertToPsgrOrderAddress passes on only the parts that are set.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.R;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class PsgrAddr extends SMapJSON {

	/**
	 * Values for addressType, stored under the JSON key "t".
	 */
	public static final class AddressType {

		public final static int UNKNOWN = 0;
		public final static int PHONE = 1;
		public final static int QUICK = 2;
		public final static int STREET = 3;
		public final static int SETTLEMENT = 4;
		public final static int HOUSE = 5;
		public final static int MANUAL = 6;
	}

	public static final int APARTMENT_TYPE_APT = 11;
	public static final int APARTMENT_TYPE_HOUSE = 12;
	public static final int APARTMENT_TYPE_OFFICE = 13;

	public static final int ENTRANCE_TYPE_SINGLE = 14;
	public static final int ENTRANCE_TYPE_BEFORE_LAST = 15;
	public static final int ENTRANCE_TYPE_LAST = 16;

	private String name;
	private String street;
	private String house;
	private String porch;
	private String flat;
	private String info;
	private double latitude;
	private double longitude;
	/**
	 * -1 stays until makeCash reads a non-empty object; from then on a missing "t" key gives
	 * UNKNOWN (0).
	 */
	private int addressType = -1;
	private int showAddr;
	private long id = -1;
	private long quickAddressGroupId = -1;
	private long streetId = -1;
	private int flatType = APARTMENT_TYPE_APT;
	private String settlementName = "";

	public PsgrAddr() {
		setJSON((String) null);
	}

	public PsgrAddr(String s) {
		setJSON(s);
	}

	public PsgrAddr(JSONObject jo) {
		setJSON(jo);
	}

	@Override
	public String getJSONName() {
		return "psgr-addr";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrAddr();
	}

	@Override
	protected void makeCash() {

		super.makeCash();
		// For an empty object the field initializers stand, such as id -1 and flatType
		// APARTMENT_TYPE_APT.
		if (!isEmptyJSONObject()) {
			addressType = getInt("t", 0);
			id = getLong("id", -1);
			quickAddressGroupId = getLong("quick-address-group-id", -1);
			streetId = getLong("street-id", -1);
			name = getString("name");
			street = getString("street");
			house = getString("house");
			porch = getString("porch");
			flat = getString("flat");
			info = getString("info");
			latitude = getDouble("lat", 0);
			longitude = getDouble("long", 0);
			showAddr = getInt("show-addr", -1);
			settlementName = getString("settlement-name");
			flatType = getInt("flat-type", APARTMENT_TYPE_APT);
		}
	}

	public Location getLocation() {
		Location l = null;
		// Returns null when either coordinate is 0, so callers must check for null.
		if (hasLocation()) {
			l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
			l.setLatitude(latitude);
			l.setLongitude(longitude);
		}
		return l;
	}

	public boolean hasLocation() {
		return latitude != 0 && longitude != 0;
	}

	public int getQuickAddressIconId(boolean activeIcon) {
		int iconId = 0;
		// The group id is narrowed to int. Groups 1 to 20 each have a plain and an active icon;
		// any other value, including the default -1, gets the generic quick-address icon.
		switch ((int) quickAddressGroupId) {
			case 1: iconId = activeIcon ? R.drawable.q1a : R.drawable.q1; break;
			case 2: iconId = activeIcon ? R.drawable.q2a : R.drawable.q2; break;
			case 3: iconId = activeIcon ? R.drawable.q3a : R.drawable.q3; break;
			case 4: iconId = activeIcon ? R.drawable.q4a : R.drawable.q4; break;
			case 5: iconId = activeIcon ? R.drawable.q5a : R.drawable.q5; break;
			case 6: iconId = activeIcon ? R.drawable.q6a : R.drawable.q6; break;
			case 7: iconId = activeIcon ? R.drawable.q7a : R.drawable.q7; break;
			case 8: iconId = activeIcon ? R.drawable.q8a : R.drawable.q8; break;
			case 9: iconId = activeIcon ? R.drawable.q9a : R.drawable.q9; break;
			case 10: iconId = activeIcon ? R.drawable.q10a : R.drawable.q10; break;
			case 11: iconId = activeIcon ? R.drawable.q11a : R.drawable.q11; break;
			case 12: iconId = activeIcon ? R.drawable.q12a : R.drawable.q12; break;
			case 13: iconId = activeIcon ? R.drawable.q13a : R.drawable.q13; break;
			case 14: iconId = activeIcon ? R.drawable.q14a : R.drawable.q14; break;
			case 15: iconId = activeIcon ? R.drawable.q15a : R.drawable.q15; break;
			case 16: iconId = activeIcon ? R.drawable.q16a : R.drawable.q16; break;
			case 17: iconId = activeIcon ? R.drawable.q17a : R.drawable.q17; break;
			case 18: iconId = activeIcon ? R.drawable.q18a : R.drawable.q18; break;
			case 19: iconId = activeIcon ? R.drawable.q19a : R.drawable.q19; break;
			case 20: iconId = activeIcon ? R.drawable.q20a : R.drawable.q20; break;
			default:
				iconId = R.drawable.ic_quick_address_default;
				break;
		}
		return iconId;
	}

	
	public int getAddressIconId(boolean activeIcon) {
		int iconId = 0;
		// PHONE, QUICK, STREET, HOUSE and SETTLEMENT have icons. UNKNOWN, MANUAL and the unset -1
		// fall through and return 0.
		switch (addressType) {
			case AddressType.PHONE:
				iconId = R.drawable.ic_car_small_grey;
				break;
			case AddressType.QUICK:
				iconId = this.getQuickAddressIconId(activeIcon);
				break;
			case AddressType.STREET:
				iconId = R.drawable.ic_street_sign;
				break;
			case AddressType.HOUSE:
				iconId = R.drawable.ic_address_house;
				break;
			case AddressType.SETTLEMENT:
				iconId = R.drawable.ic_street_sign;
				break;
		}
		return iconId;
	}

	public int getAddressType() {
		return addressType;
	}

	public long getId() {
		return id;
	}

	public long getQuickAddressGroupId() {
		return quickAddressGroupId;
	}

	public long getStreetId() {
		return streetId;
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getHouse() {
		return house;
	}

	public String getPorch() {
		return porch;
	}

	public String getFlat() {
		return flat;
	}

	public String getInfo() {
		return info;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getShowAddr() {
		return showAddr;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
		setObject("t", addressType);
	}

	/**
	 * Typing a street by hand makes the street the whole display name and drops the type to
	 * UNKNOWN, so the address no longer counts as one chosen from a list.
	 */
	public void setStreetManually(String street) {
		this.street = street;
		setObject("street", street);
		setName(street);
		setAddressType(AddressType.UNKNOWN);
	}

	public void setHouseManually(String house) {
		this.house = house;
		setObject("house", house);
		// Appends to the current name. Example: name "Main St" and house "5" give "Main St 5".
		setName(getName() + " " + house);
		setAddressType(AddressType.UNKNOWN);
	}

	public void setPorch(String porch) {
		this.porch = porch;
		setObject("porch", porch);
	}

	public void setFlat(String flat) {
		this.flat = flat;
		setObject("flat", flat);
	}

	public void setInfo(String info) {
		this.info = info;
		setObject("info", info);
	}

	public void setSettlementName(String settlementName) {
		this.settlementName = settlementName;
		setObject("settlement-name", settlementName);
	}

	/**
	 * Joins the trimmed street and house with one space and skips any empty part. Example: street
	 * " Main St " and house "5" give "Main St 5"; house alone gives "5".
	 */
	public String getAddressText() {
		String res = "";
		if (getStreet() != null && !getStreet().equals("")) {
			res += getStreet().trim();
		}
		if (getHouse() != null && !getHouse().equals("")) {
			res += " " + getHouse().trim();
		}
		return res.trim();
	}

	/**
	 * Falls back to the name when there is neither a street nor a house.
	 */
	public String getGoodAddressText() {
		String res = getAddressText();
		if (res == null || res.length() == 0) {
			res = getName();
		}
		return res;
	}

	public String getMainText() {
		if (getName() != null) {
			// The settlement is added only when it is not blank and is not already part of the
			// name. Example: "Main St 5" with settlement "Springfield" gives "Main St 5
			// (Springfield)".
			if (
					settlementName != null
							&& getName() != null
							&& !getName().contains(settlementName)
							&& settlementName.trim().length() > 0) {
				return getName() + " (" + settlementName + ")";
			} else {
				return getName();
			}
		} else {
			return "";
		}
	}

	public String getSecondaryText() {
		// Non-blank info always wins. Otherwise the address text is shown only when the name does
		// not already contain it, so the same words are not shown twice.
		if (getInfo() != null && getInfo().trim().length() > 0) {
			return getInfo();
		} else {
			if (
					getAddressText() != null
							&& !getAddressText().equals("")
							&& getName() != null
							&& !getName().trim().contains(getAddressText().trim())) {
				return getAddressText();
			} else {
				return "";
			}
		}
	}

	public void setId(long id) {
		this.id = id;
		setObject("id", id);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		setObject("long", longitude);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		setObject("lat", latitude);
	}

	public void setName(String name) {
		this.name = name;
		setObject("name", name);
	}

	public void mergeHouseObject(PsgrAddrHouse house) {
		// Turns the address into a HOUSE type and takes the house's id, house number and
		// coordinates, which replace any earlier position.
		setAddressType(AddressType.HOUSE);
		setId(house.getAddressId());
		this.house = house.getHouse();
		setObject("house", house.getHouse());
		setLatitude(house.getLatitude());
		setLongitude(house.getLongitude());
		//add  address + " " + "house"
		setName(this.getName() + " " + house.getHouse());
	}

	public PsgrAddr copy() {
		// The copy is rebuilt from this object's serialized JSON, so it holds only what the
		// setters and the loaded JSON stored under keys.
		final PsgrAddr selfCopy = (PsgrAddr) this.makeNew();
		selfCopy.setJSON(new String(this.getJSON().toString()));
		return selfCopy;
	}

	public int getFlatType() {
		return flatType;
	}

	public void setFlatType(int flatType) {
		this.flatType = flatType;
		setObject("flat-type", flatType);
	}

	public PsgrOrderAddress convertToPsgrOrderAddress() {
		final PsgrOrderAddress result = new PsgrOrderAddress();
		result.setAddressType(this.getAddressType());
		// Only positive ids are passed on, so the -1 "no id" value never reaches the order
		// address.
		if (this.getId() > 0) {
			result.setAddressId(this.getId());
		}
		// A blank street or house is left unset on the result rather than copied as whitespace.
		if (this.getStreet() != null && this.getStreet().trim().length() > 0) {
			result.setStreet(this.getStreet());
		}
		if (this.getHouse() != null && this.getHouse().trim().length() > 0) {
			result.setHouse(this.getHouse());
		}
		return result;
	}

}
