/*
 * Holds a contractor record: makeCash copies the id, name, payment type and default car class from
 * JSON into fields, and the getters return them.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PsgrContractor extends SMapJSON{
	private long id;
	private String name;
	private int payType;
	private long carClassDefault;

	/**
	 * These are the values payType takes; a missing "t-type" counts as CASH (1).
	 */
	public static final class PayType{
		public static final int CASHLESS = 0;
		public static final int CASH = 1;
	}

	public PsgrContractor(){
		super.setJSON((String)null);
	}

	public PsgrContractor(String JSON) {
		super.setJSON(JSON);
	}

	@Override
	public String getJSONName() {
		return "psgr-contractor";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrContractor();
	}

	@Override
	protected void makeCash(){
		super.makeCash();
		// With an empty object, id and carClassDefault stay 0 instead of the -1 fallbacks, and
		// payType stays 0, which equals CASHLESS.
		if (this.isEmptyJSONObject()) return;

		id = getLong("id", -1);
		name = getString("name");
		payType = getInt("t-type",PayType.CASH);
		carClassDefault = getLong("car-class-default", -1);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPayType() {
		return payType;
	}

	public long getCarClassDefault() {
		return carClassDefault;
	}
}
