/*
 * Caches session parameters: server time, timezone offset, phone number, balance, transfer sums,
 * default car class and the double-tariff flag. makeCash and mergeJSON run under the object's own
 * lock. makeCash derives a clock offset between device and server, and getCurrentServerTime uses
 * it to turn the device clock into server time. The offset is written back into the JSON as
 * "time-diff" so a later parse reuses it instead of recomputing from an older "dt".
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrSessionParam extends SMapJSON{
	private static final String TAG = "PsgrSessionParam";

	private final ArrayList<Double> transferSums = new ArrayList<Double>();

	private long time;
	private long timezone;
	private String phoneNumber;
	private float balanceF;
	private long carClassDefault;
	private long timeDifference;
	public final static class DoubleTariffType {
		public final static int DISABLED = 0;
		public final static int ENABLED = 1;
	};
	private int doubleTariff  = 0;

	public PsgrSessionParam(String JSON) {
		synchronized (this) {
			super.setJSON(JSON);
		}
	}

	@Override
	public String getJSONName() {
		return "psgr-session-param";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrSessionParam(null);
	}

	@Override
	protected void makeCash(){
		synchronized (this) {
			if (this.isEmptyJSONObject())
				return;
			time = getLong("dt", 0);
			timezone = getLong("tzo", 0);
			// Example: a device clock of 1,000,500 ms and a "dt" of 1,000,000 give an offset of
			// 500. With "dt" 0 and no stored value, the offset keeps its previous value.
			if (getLong("time-diff") != null) {
				timeDifference = getLong("time-diff", 0);
			} else if (time != 0) {
				timeDifference = System.currentTimeMillis() - time;
				setObject("time-diff", timeDifference);
			}

			phoneNumber = getString("phone-number");
			balanceF = getFloat("balance-value", 0);


			synchronized (transferSums) {
				// Cleared before refilling, so a re-parse replaces the sums; entries that are not
				// numbers are logged and skipped.
				transferSums.clear();
				JSONArray jas = getArray("transfer-sums");
				if (jas != null && jas.length() > 0) {
					for (int i = 0; i < jas.length(); ++i) {
						try {
							transferSums.add(jas.getDouble(i));
						} catch (JSONException e) {
							Log.w(TAG, "", e);
						}
					}
				}
			}
			carClassDefault = getLong("car-class-default",0);

			doubleTariff 	= getInt("double-tariff", DoubleTariffType.DISABLED);
		}
	}

	@Override
	public void mergeJSON(final MapJSON obj) {
		synchronized (this) {
			//Не копируем время разници между локальным и серверным временем
			removeObject("time-diff");
			timeDifference = 0;
			super.mergeJSON(obj);
		}
	}

	/**
	 * Время сервера
	 * @return unix timestamp в мс
	 */
	public long getTime() {
		return time;
	}

	public long getTimezone() {
		return timezone;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public long getLongBalance() {
		// Negative balances read as 0, and fractions are truncated: -3.5 gives 0 and 12.9 gives
		// 12.
		return balanceF>=0?((long)balanceF):0;
	}

	public ArrayList<Double> getTransferSums() {
		synchronized (transferSums) {
			return new ArrayList<Double>(transferSums);
		}
	}

	public long getCarClassDefault() {
		return carClassDefault;
	}

	public long getTimeDifference() {
		return this.timeDifference;
	}

	public long getCurrentServerTime(){
		// With an offset of 500 and a device clock of 2,000,000 this returns 1,999,500; while the
		// offset is 0 it is just the device clock.
		return System.currentTimeMillis() - timeDifference;
	}

	public boolean isTarif20() {
		// Reads the JSON on each call; only the value 1 means true.
		return getInt("tariff-2-0", 0) == 1;
	}

	public int getDoubleTariff() {
		return this.doubleTariff;
	}
}
