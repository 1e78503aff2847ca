/*
 * Reads a car class record's mask and name from JSON, and defines named mask values.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PsgrRefCarClass extends SMapJSON{

	public static final long ECONOMY_CLASS 		= 0x20000;
	public static final long STANDART_CLASS 	= 0x10000;
	public static final long FOREIGN_CAR 		= 0x0004;

	/**
	 * DEFAULT is the same -1 that makeCash uses when "mask" is missing.
	 */
	public static final long DEFAULT			= -1;

	private long mask;
  private String categoryName;

	public PsgrRefCarClass(String str){
		super.setJSON(str);
	}

	@Override
	public String getJSONName() {
		return "psgr-ref-car-class";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrRefCarClass(null);
	}

	@Override
	protected void makeCash(){
		// On an empty object mask stays 0, so getMask returns 0 there, not DEFAULT.
		if (this.isEmptyJSONObject()) return;

		mask = getLong("mask", -1);
    categoryName = getString("name");
	}

	public long getMask(){
		return mask;
	}

}
