/*
 * Holds the outcome of a server command reported under "cmd-result": name, success flag,
 * transmission state, result text, database error details and a "_CID_" value. makeCash first lets
 * the base class run its own cache step, then reads each key, with fallback values for the numeric
 * ones. The getters return those cached fields.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class CmdResult extends SMapJSON {

    private String cmdName;
    private int ok;
    private int state;
    private String result;
    private String err;
    private long errOraCode;
    private String errOraQuery;
    private String errOraText;
    private long cid;


    /**
     * Values stored in ok; a missing "ok" key counts as ERROR.
     */
    public static final class ResultOk {
        public static final int ERROR = 0;
        public static final int OK = 1;
    }

    /**
     * Values stored in state; a missing "state" key counts as TRANSMITION_END.
     */
    public static final class ResultState {
        public static final int TRANSMITION_BEGIN = 1;
        public static final int TRANSMITION_END = 2;
    }

    @Override
    public String getJSONName() {
        return "cmd-result";
    }

    @Override
    public MapJSON makeNew() {
        return new CmdResult();
    }

    @Override
    protected void makeCash() {
        super.makeCash();
        // On an empty object the fields keep their Java defaults: ok is 0, which equals
        // ResultOk.ERROR, state is 0, which matches neither ResultState constant, and the longs
        // are 0 rather than -1.
        if (!isEmptyJSONObject()) {
            cmdName = getString("cmd-name");
            state = getInt("state", ResultState.TRANSMITION_END);
            ok = getInt("ok", ResultOk.ERROR);
            result = getString("result");
            // -1 marks an absent error code, and likewise an absent "_CID_" below.
            errOraCode = getLong("err-ora-code", -1);
            errOraQuery = getString("err-ora-query");
            errOraText = getString("err-ora-text");
            err = getString("err");
            cid = getLong("_CID_", -1);
        }
    }

    public String getCmdName() {
        return cmdName;
    }

    public int getOk() {
        return ok;
    }

    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }

    public long getErrOraCode() {
        return errOraCode;
    }

    public String getErrOraQuery() {
        return errOraQuery;
    }

    public String getErrOraText() {
        return errOraText;
    }

    public String getErr() {
        return err;
    }

    public long getCID() {
        return cid;
    }
}
