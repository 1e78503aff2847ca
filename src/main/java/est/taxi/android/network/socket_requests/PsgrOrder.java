/*
 * Models a passenger's order as a JSON map named "psgr-order", reading its short keys into typed
 * fields in makeCash and turning the numeric status into a status text resource and an icon
 * resource. The constructors hand raw JSON to setJSON. The getters return the fields that makeCash
 * fills. setStatusId and setOrderTimeTo write both the field and the matching JSON key, so the map
 * and the fields stay in step. OrderStatus and TimeType hold the numeric codes that the status
 * switches compare against, and the nested Handler turns a server reply into an H_PSGR_ORDER
 * BMessage without reading the reply's body.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.R;
import est.taxi.android.json.PdaAddress;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsgrOrder extends SMapJSON {
    public static final String TAG = "PsgrOrder";

    /**
     * Set to -1 when a non-empty object has no "id" key.
     */
    private long orderId;
    private int statusId;
    private int timeTypeId;
    private long orderTimeTo;
    /**
     * Stays null unless "af" yields a non-empty address.
     */
    private PdaAddress addressFrom;
    /**
     * Filled from the "at" array. It is null until makeCash or getAddressesTo assigns it.
     */
    private ArrayList<PdaAddress> addressesTo;
    private String info;

    private String driverPhoneNumber;
    private String carColor;
    private String carNumber;
    private String carName;

    /**
     * Read from "icl" with a default of 0; no getter exposes it here.
     */
    private int isCachless;
    private float discount;
    private long orderFlag;
    private long tariffId;
    private float orderDistance;
    private float orderCost;

    /**
     * Blank instance with null JSON, which makeNew returns.
     */
    public PsgrOrder() {
        setJSON((String) null);
    }

    public PsgrOrder(String data) {
        setJSON(data);
    }

    @Override
    public String getJSONName() {
        return "psgr-order";
    }

    @Override
    public MapJSON makeNew() {
        return new PsgrOrder();
    }

    @Override
    protected void makeCash() {
        // An empty object changes no field, so every field keeps its earlier value, which starts
        // as 0 or null.
        if (!isEmptyJSONObject()) {
            orderId = getLong("id", -1);

            // The pickup address is parsed into a temporary and kept only when it has content.
            PdaAddress pa = new PdaAddress();
            pa.setJSON((JSONObject) getObject("af"));
            if (!pa.isEmptyJSONObject()) {
                addressFrom = pa;
            }

            // Each "at" element becomes a PdaAddress. An element that is not a JSON object is
            // logged and skipped, so a three-element array with one bad entry gives a list of two.
            // addressesTo is replaced by the new list rather than edited in place.
            ArrayList<PdaAddress> list = new ArrayList<PdaAddress>();
            synchronized (list) {
                JSONArray addrTo = getArray("at");
                if (addrTo != null && addrTo.length() > 0) {
                    for (int i = 0; i < addrTo.length(); i++) {
                        PdaAddress t = new PdaAddress();
                        try {
                            t.setJSON(addrTo.getJSONObject(i));
                            list.add(t);
                        } catch (JSONException e) {
                            Log.w(TAG, "", e);
                        }
                    }
                }
                addressesTo = list;
            }
            info = getString("i");
            orderTimeTo = getLong("tt");

            // A missing status or time type becomes 0, which equals STATUS_NONE and NEAREST_TIME.
            statusId = getInt("s", 0);
            timeTypeId = getInt("ttp", 0);
            isCachless = getInt("icl", 0);

            // getFloat returns a boxed Float that is null when the key is absent. Unboxing null
            // would throw, so each float field is assigned only when a value is present and
            // otherwise keeps its previous value.
            Float t = getFloat("cts");
            if (t != null) {
                discount = t;
            }

            orderFlag = getLong("of", 0);
            tariffId = getLong("tid", 0);

            t = getFloat("msum");
            if (t != null) {
                orderCost = t;
            }

            carColor = getString("car-color");
            carNumber = getString("car-number");
            carName = getString("car-name");
            driverPhoneNumber = getString("driver-phone");

            t = getFloat("distance");
            if (t != null) {
                orderDistance = t;
            }
        }
    }

    /**
     * Several codes share one text: 1, 11, 12, 13 and 14 all give "searching car", and 2 and 6
     * give "driver defined". Codes with no case, such as 0, 15, 99 or any unknown value, keep the
     * canceled text set first.
     */
    public int getOrderStatusTextId() {
        int id = R.string.order_status_order_is_canceled;
        switch (statusId) {
            case OrderStatus.STATUS_ACCEPTED: {
                id = R.string.order_status_searching_car;
                break;
            }
            case OrderStatus.STATUS_SOLD: {
                id = R.string.order_status_searching_car;
                break;
            }
            case OrderStatus.STATUS_SET_DRIVER: {
                id = R.string.order_status_driver_defined;
                break;
            }
            case OrderStatus.STATUS_SET_CALL_SIGN: {
                id = R.string.order_status_driver_defined;
                break;
            }
            case OrderStatus.STATUS_DRIVER_ARRIVE: {
                id = R.string.order_status_car_is_here;
                break;
            }
            case OrderStatus.STATUS_WAITING: {
                id = R.string.order_status_car_is_waiting;
                break;
            }
            case OrderStatus.STATUS_DRIVER_IS_GOING: {
                id = R.string.order_status_car_is_going;
                break;
            }
            case OrderStatus.STATUS_EXECUTE: {
                id = R.string.order_status_order_in_progress;
                break;
            }
            case OrderStatus.STATUS_CLOSE: {
                id = R.string.order_status_order_is_closed;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_TO_BUY: {
                id = R.string.order_status_searching_car;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_TO_SALE: {
                id = R.string.order_status_searching_car;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_ADVANCE: {
                id = R.string.order_status_searching_car;
                break;
            }
            default:
                break;
        }
        return id;
    }

    /**
     * Works like the text mapping. Codes 3 and 7 both give the arrive icon, and STATUS_CLOSE and
     * every code with no case give the finish icon.
     */
    public int getOrderStatusIconId() {
        int search = R.drawable.ic_order_status_finish;
        switch (statusId) {
            case OrderStatus.STATUS_ACCEPTED: {
                search = R.drawable.ic_order_status_search;
                break;
            }
            case OrderStatus.STATUS_SOLD: {
                search = R.drawable.ic_order_status_search;
                break;
            }
            case OrderStatus.STATUS_SET_DRIVER: {
                search = R.drawable.ic_order_status_selected;
                break;
            }
            case OrderStatus.STATUS_SET_CALL_SIGN: {
                search = R.drawable.ic_order_status_selected;
                break;
            }
            case OrderStatus.STATUS_DRIVER_ARRIVE: {
                search = R.drawable.ic_order_status_arrive;
                break;
            }
            case OrderStatus.STATUS_DRIVER_IS_GOING: {
                search = R.drawable.ic_order_status_run;
                break;
            }
            case OrderStatus.STATUS_WAITING: {
                search = R.drawable.ic_order_status_arrive;
                break;
            }
            case OrderStatus.STATUS_EXECUTE: {
                search = R.drawable.ic_order_status_work;
                break;
            }
            case OrderStatus.STATUS_CLOSE: {
                search = R.drawable.ic_order_status_finish;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_TO_BUY: {
                search = R.drawable.ic_order_status_search;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_TO_SALE: {
                search = R.drawable.ic_order_status_search;
                break;
            }
            case OrderStatus.STATUS_ACCEPTED_ADVANCE: {
                search = R.drawable.ic_order_status_search;
                break;
            }

            default:
                break;
        }

        return search;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getTimeTypeId() {
        return timeTypeId;
    }

    public long getOrderTimeTo() {
        return orderTimeTo;
    }

    public PdaAddress getAddressFrom() {
        return addressFrom;
    }

    /**
     * Creates the list on first use if it is null, then returns a copy made while holding the
     * list's lock, so a caller can change the result without touching the order's own list.
     */
    public ArrayList<PdaAddress> getAddressesTo() {
        if (addressesTo == null) {
            addressesTo = new ArrayList<PdaAddress>();
        }

        synchronized (addressesTo) {
            return new ArrayList<PdaAddress>(addressesTo);
        }
    }

    /**
     * Joins the titles with ", " and skips null titles. A separator is added only once the builder
     * holds non-blank text, so titles "A", null, "B" give "A, B".
     */
    public String getAddressesToText() {
        StringBuilder toAddBuilder = new StringBuilder();

        for (PdaAddress hto : getAddressesTo()) {
            if (hto.getAddressTitle() != null) {
                if (toAddBuilder.toString().trim().length() > 0) {
                    toAddBuilder.append(", ");
                }

                toAddBuilder.append(hto.getAddressTitle());
            }
        }

        return toAddBuilder.toString();
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarName() {
        return carName;
    }

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
        // Writing key "s" as well as the field keeps later serialization consistent with the new
        // status.
        setObject("s", statusId);
    }

    public float getOrderCost() {
        return orderCost;
    }

    public float getDiscount() {
        return discount;
    }

    public float getOrderDistance() {
        return orderDistance;
    }

    public void setOrderTimeTo(long orderTimeTo) {
        // Keeps JSON key "tt" and the field equal.
        setObject("tt", orderTimeTo);
        this.orderTimeTo = orderTimeTo;
    }

    // Empty text for the nearest time, null for a set order time.
    public String timeToString(long psgrTimeZone) {
        String time = "";
        if (orderTimeTo != 0) {
            time = null;
        }

        return time;
    }

    /**
     * The codes are not contiguous: 1 to 8 with gaps, 11 to 15, then 99 and 100.
     */
    public final static class OrderStatus {
        public static final int STATUS_NONE = 0;
        public static final int STATUS_ACCEPTED = 1;
        public static final int STATUS_SOLD = 11;
        public static final int STATUS_SET_DRIVER = 2;
        public static final int STATUS_DRIVER_ARRIVE = 3;
        public static final int STATUS_DRIVER_IS_GOING = 4;
        public static final int STATUS_SET_CALL_SIGN = 6;
        public static final int STATUS_WAITING = 7;
        public static final int STATUS_EXECUTE = 8;
        public static final int STATUS_ACCEPTED_TO_BUY = 12;
        public static final int STATUS_ACCEPTED_TO_SALE = 13;
        public static final int STATUS_ACCEPTED_ADVANCE = 14;
        public static final int STATUS_SOLD_CANCEL = 15;
        public static final int STATUS_CANCEL = 99;
        public static final int STATUS_CLOSE = 100;
    }

    public final static class TimeType {
        public static final int NEAREST_TIME = 0;
        public static final int PREOPRDER = 1;
    }

    public static class Handler extends BaseResponseHandler {
        private final static String TAG = "PsgrOrderCommandHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String jsonString, Bundle requestData) {
            Log.d(TAG, "handleResponse -" + jsonString);
            return new BMessage(BMessage.H_PSGR_ORDER);
        }
    }
}
