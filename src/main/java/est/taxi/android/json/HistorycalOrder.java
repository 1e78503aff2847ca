/*
 * Read-only view of one past order from a JSON object with upper-case keys. It adds derived
 * values: distance divided by 1000, ride minutes from start and finish times, addresses that
 * prefer the quick form, and car model and plate split from a combined name. A special status from
 * the SS_ constants is kept on the object, not in the JSON. It can be given to the constructor or
 * changed later with the setter.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class HistorycalOrder extends SMapJSON {

    /**
     * Values for special_status. An object built from JSON starts at SS_NORMAL.
     */
    public final static int SS_NORMAL = 0;
    public final static int SS_UPDATE_NEED = 1;
    public final static int SS_UPDATE_DOING = 2;
    public final static int SS_ERROR = 3;

    private int special_status = SS_NORMAL;

    /**
     * Builds an object that carries only a special status and no JSON.
     */
    public HistorycalOrder(int specialStatus) {
        this.special_status = specialStatus;
    }

    public HistorycalOrder(JSONObject j) {
        setJSON(j);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    public Long getOrderId() {
        return getLong("ID_ORDER");
    }

    public String getCarName() {
        return getString("CAR_NAME");
    }

    public int getOrderStatus() {
        return getInt("ID_ORDER_STATUS", 0);
    }

    public long getStartTime() {
        return getLong("START_DT", 0);
    }

    public long getFinishTime() {
        return getLong("FINISH_DT", 0);
    }

    /**
     * A non-empty QUICK_ADDRESS_FROM wins. An empty or missing one falls through to ADDRESS_FROM,
     * which may itself be null.
     */
    public String getAdressFrom() {
        String qa = getString("QUICK_ADDRESS_FROM");
        if (qa != null && qa.length() > 0) {
            return qa;
        }
        qa = getString("ADDRESS_FROM");
        return qa;
    }

    /**
     * Same rule as getAdressFrom, for the destination keys.
     */
    public String getAdressTo() {
        String qa = getString("QUICK_ADDRESS_TO");
        if (qa != null && qa.length() > 0) {
            return qa;
        }
        qa = getString("ADDRESS_TO");
        return qa;
    }

    public String getCompany() {
        return getString("OFFICE_NAME");
    }

    public String getCity() {
        return getString("CITY_NAME");
    }

    public int getSum() {
        return getInt("PAY_SUM", 0);
    }

    /**
     * Integer division truncates: a DISTANCE of 2750 gives 2, and a missing value gives 0.
     */
    public int getRideDist() {
        long d = getLong("DISTANCE", 0l);
        return (int)(d/1000l);
    }

    /**
     * The difference of the two times is divided by 60000. For example, a start of 1000000 and a
     * finish of 1185000 give 185000 / 60000 = 3. A missing time counts as 0, so the result can be
     * large or negative.
     */
    public int getRideTime() {
        return (int)((getFinishTime() - getStartTime())/60000l);
    }

    /**
     * When CAR_BRAND and CAR_MODEL are both present they are joined as "brand model". Otherwise
     * the last space-separated word of CAR_NAME is dropped: "Ford Focus A123BC" gives "Ford
     * Focus", and a name with no space is returned whole.
     */
    public String getCarDescription() {
        String n = getString("CAR_MODEL");
        String b = getString("CAR_BRAND");

        if(n!=null && b!=null){
            return b + " " + n;
        }

        n = getCarName();
        if (n == null) {
            return null;
        }

        int i = n.lastIndexOf(" ");
        if (i == -1) {
            return n;
        }

        return n.substring(0, i);
    }

    /**
     * A missing colour becomes "" instead of null.
     */
    public String getCarColor() {
        String n = getString("CAR_COLOR");
        if (n == null) {
            return "";
        } else {
            return n;
        }
    }

    /**
     * This is the complement of getCarDescription: without CAR_REGNUM, the last word of CAR_NAME
     * is used, so "Ford Focus A123BC" gives "A123BC". A name with no space gives null here, while
     * getCarDescription returns it whole.
     */
    public String getCarRegNum() {
        String n = getString("CAR_REGNUM");
        if (n == null) {
            n = getCarName();
            if (n == null) {
                return null;
            }

            int i = n.lastIndexOf(" ");
            if (i == -1) {
                return null;
            }
            return n.substring(i + 1);
        }
        return n;
    }

    public int getSpecialStatus() {
        return special_status;
    }

    public void setSpecialStatus(int s) {
        special_status = s;
    }
    
    /**
     * The nested TRIP_COST_CALCULATION_RESULT object is wrapped in PsgrCalcCostResult.Details. The
     * result is null when the key is absent.
     */
    public PsgrCalcCostResult.Details getCostDetails() {
        JSONObject jo = (JSONObject) getObject("TRIP_COST_CALCULATION_RESULT");
        if (jo == null) {
            return null;
        }
        return new PsgrCalcCostResult.Details(jo);
    }
}
