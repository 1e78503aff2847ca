/*
 * Turns a reply carrying house addresses into a status plus a list of LocalApiPsgrAddr. makeCash
 * runs the base cache step, parses "result", and reads "house-addresses" only when that state is
 * RESULT_OK. getAddresses hands back the internal list.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.LocalApiPsgrAddr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAddressByGpsResponse extends SMapJSON {
    private static final String TAG = "FindAddressByGpsResponse";
    private EstResult mResult;
    private ArrayList<LocalApiPsgrAddr> mAddresses;

    {
        // An instance initializer, so the list exists, empty, before any parse.
        mAddresses = new ArrayList<LocalApiPsgrAddr>();
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    @Override
    protected void makeCash() {
        super.makeCash();
        if (!isEmptyJSONObject()) {
            mResult = new EstResult();
            mResult.setJSON((JSONObject) getObject("result"));
            // Cleared before the state check, so an error reply leaves an empty list rather than
            // the previous addresses.
            mAddresses.clear();
            if (mResult.getResultState() == EstResult.ResultState.RESULT_OK) {
                JSONArray addresses = getArray("house-addresses");
                if (addresses != null && addresses.length() > 0) {
                    for (int i = 0; i < addresses.length(); i++) {
                        try {
                            mAddresses.add(new LocalApiPsgrAddr(addresses.getJSONObject(i)));
                        } catch (JSONException e) {
                            // Each unreadable address is logged and skipped.
                            Log.e(TAG, "", e);
                        }
                    }
                }
            }

        }
    }

    public EstResult getResult() {
        return mResult;
    }

    /**
     * Returns the live list, not a copy; a later parse clears and refills the same object the
     * caller holds.
     */
    public ArrayList<LocalApiPsgrAddr> getAddresses() {
        return mAddresses;
    }
}
