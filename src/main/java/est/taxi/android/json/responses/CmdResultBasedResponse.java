/*
 * Wraps a response whose "cmd-result" member is parsed into a CmdResult, which getResult returns.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class CmdResultBasedResponse extends SMapJSON {
    private CmdResult mResult;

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
        // A new CmdResult is made on every call, so getResult is non-null once makeCash has run.
        mResult = new CmdResult();
        mResult.setJSON((JSONObject) getObject("cmd-result"));
    }

    public CmdResult getResult() {
        return mResult;
    }

}
