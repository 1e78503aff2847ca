/*
 * Parses a response listing taxis as PassengerProfile entries, together with an EstResult status.
 * makeCash rebuilds the list under a lock on the list itself, and getProfiles copies it under the
 * same lock, so readers get a consistent snapshot.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.PassengerProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaxisResponse extends SMapJSON {
    private static final String TAG = "GetTaxisResponse";
    private EstResult mResult;
    /**
     * Final so it can be locked on; its contents are replaced in place.
     */
    private final ArrayList<PassengerProfile> mProfiles;
    {
        mProfiles = new ArrayList<PassengerProfile>();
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
        mResult = new EstResult((JSONObject) getObject("result"));
        synchronized (mProfiles) {
            mProfiles.clear();
            // Entries are read whatever the status says.
            JSONArray taxis = getArray("taxis");
            if (taxis != null && taxis.length() > 0) {
                for (int i = 0; i < taxis.length(); i++) {
                    try {
                        mProfiles.add(new PassengerProfile(taxis.getJSONObject(i)));
                    } catch (JSONException e) {
                        // Unreadable entries are logged and dropped.
                        Log.w(TAG, e);
                    }
                }
            }
        }

    }

    public EstResult getResult() {
        return mResult;
    }

    public ArrayList<PassengerProfile> getProfiles() {
        synchronized (mProfiles) {
            return new ArrayList<PassengerProfile>(mProfiles);
        }
    }

}
