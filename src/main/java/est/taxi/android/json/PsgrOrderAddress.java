/*
 * Keeps an order address both in fields and in the JSON map. makeCash reads the id, type, street
 * and house into fields, and each setter writes its field and the matching key together, so the
 * two stay in step.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PsgrOrderAddress extends SMapJSON{

	private long addressId;
	private int addressType;
	private String street;
	private String house;

	@Override
	public String getJSONName() {
		return "psgr-order-address";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrOrderAddress();
	}

	@Override
	protected void makeCash(){
		super.makeCash();
		// An empty object leaves addressId at 0 rather than the -1 fallback, and addressType at 0.
		if (this.isEmptyJSONObject()) return;

		addressId = getLong("a-id", -1);
		addressType = getInt("a-t", 0);
		street = getString("a-str");
		house = getString("a-bld");
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
		setObject("a-id", addressId);
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
		setObject("a-t", addressType);
	}

	public void setStreet(String street) {
		this.street = street;
		setObject("a-str", street);
	}

	public void setHouse(String house) {
		this.house = house;
		setObject("a-bld", house);
	}
	
	public void getLocation(){
		
	}
}
