/*
 * Generic response that keeps only its "result" status: makeCash runs the base-class cache step
 * and then parses "result" into an EstResult.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstResultBasedResponse extends SMapJSON {
    private EstResult mResult;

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
        // On an empty object mResult is left as it was, so getResult returns null if nothing was
        // parsed before.
        if (!isEmptyJSONObject()) {
            mResult = new EstResult();
            mResult.setJSON((JSONObject) getObject("result"));
        }
    }

    public EstResult getResult() {
        return mResult;
    }
}
