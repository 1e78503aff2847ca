/*
 * Status block carried by many responses: makeCash reads "result-state" and "error-text" into
 * fields, and isOk compares the state against RESULT_OK. The other response classes build it from
 * their "result" member and branch on it.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstResult extends SMapJSON {

    /**
     * Defaults to error, so an empty or absent result object is never reported as OK.
     */
    private int resultState = ResultState.RESULT_ERROR;
    private String errorText;

    EstResult() {
    }

    EstResult(String json) {
        setJSON(json);
    }

    public EstResult(JSONObject json) {
        setJSON(json);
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
        if (!isEmptyJSONObject()) {
            // RESULT_OK is 0, so only an explicit 0 counts as success; a missing key falls back to
            // 1, an error.
            resultState = getInt("result-state", ResultState.RESULT_ERROR);
            errorText = getString("error-text");
        }
    }

    public int getResultState() {
        return resultState;
    }

    public boolean isOk() {
        return resultState == ResultState.RESULT_OK;
    }

    public String getErrorText() {
        return errorText;
    }

    public static final class ResultState {
        public static final int RESULT_OK = 0;
        public static final int RESULT_ERROR = 1;
    }

}
