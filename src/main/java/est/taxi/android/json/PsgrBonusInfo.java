/*
 * Holds the passenger's bonus figures from a JSON object with short keys: bonuses for the first
 * and later friend trips at two levels, the friend count, the new-client bonus, the principal
 * bonus and the passenger's own ride bonus. makeCash reads each key with a default of 0. Each
 * getter returns its cached field. For an empty object every value stays 0.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PsgrBonusInfo extends SMapJSON {

	private double firstFriendLiftBonus;
	private double nextFriendLiftBonus;
	private double firstFriendsFrinedLiftBonus;
	private double nextFriendsFrinedLiftBonus;
	private long friendsCount;
	private long friendsCountLvl1;
	private long friendsCountLvl2;
	private double newClientBonus;
	private double myRidesBonus;
	private double principalBonus;

	public PsgrBonusInfo(String s) {
		setJSON(s);
	}

	@Override
	public String getJSONName() {
		return "psgr-bonus-info";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrBonusInfo((String)null);
	}

	@Override
	protected void makeCash() {
		// Any missing key reads as 0, so a partial payload still gives usable numbers.
		if (!isEmptyJSONObject()) {
			firstFriendLiftBonus = getDouble("f-f", 0);
			nextFriendLiftBonus = getDouble("n-f", 0);
			firstFriendsFrinedLiftBonus = getDouble("f-ff", 0);
			nextFriendsFrinedLiftBonus = getDouble("n-ff", 0);
			friendsCount = getLong("fc", 0);
			// The new-client bonus comes from "ncb". The rides bonus below is read from "ntb".
			newClientBonus = getDouble("ncb", 0);
			myRidesBonus = getDouble("ntb", 0);
			principalBonus = getDouble("pb", 0);
		}
	}

	public double getFirstFriendLiftBonus() {
		return firstFriendLiftBonus;
	}

	public double getNextFriendLiftBonus() {
		return nextFriendLiftBonus;
	}

	public double getFirstFriendsFrinedLiftBonus() {
		return firstFriendsFrinedLiftBonus;
	}

	public double getNextFriendsFrinedLiftBonus() {
		return nextFriendsFrinedLiftBonus;
	}

	public long getFriendsCount() {
		return friendsCount;
	}

	public double getNewClientBonus() {
		return newClientBonus;
	}

	public double getPrincipalBonus() {
		return principalBonus;
	}

	/**
	 * The cast to int drops the fraction. Example: 12.7 becomes 12.
	 */
	public int getMyRidesBonus() {
		return (int)myRidesBonus;
	}

}
