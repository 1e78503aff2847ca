/*
 * Carries the outcome of a network response or local event as a message. It holds an int code
 * taken from the constants below, a success flag, an optional error text and a Bundle of extra
 * values. Response handlers build one and pass it to the activity's broadcast method, as
 * BaseResponseHandler does.
 */
package est.taxi.android.models;

import android.os.Bundle;

public class BMessage {
    public String error;
    public int name;
    /**
     * Each instance gets its own Bundle. putString and putInt write into it and return this, so
     * calls can be chained, as in new BMessage(H_PSGR_LOGIN).putInt(key, 1).
     */
    public Bundle extras = new Bundle();
    public boolean success;

    /**
     * H_ codes name response kinds. Values are distinct across both groups: 32 and 33 are taken by
     * the L_ codes, and 34 by H_REFERRALS_LIST.
     */
    public static final int H_HISTORY = 1;
    public static final int H_CITY_SERVICES_INFO = 2;
    public static final int H_NO_PSGR_ORDERS = 3;
    public static final int H_PSGR_SESSION_PARAM = 4;
    public static final int H_ACTIVATE_INVITE = 5;
    public static final int H_ACTIVATE_SERTIFICATE = 6;
    public static final int H_CREATE_INVITE = 7;
    public static final int H_EST_CITIES_LIST = 8;
    public static final int H_EST_COUNTRY_LIST = 9;
    public static final int H_BY_CURRENT_LOCATION = 10;
    public static final int H_BY_GPS = 11;
    public static final int H_GEOCODER_INFO = 12;
    public static final int H_GET_ROUTE = 13;
    public static final int H_GET_TAXIS = 14;
    public static final int H_MAP_CAR_INFO = 15;
    public static final int H_MAP_CITY_INFO = 16;
    public static final int H_SEND_FEEDBACK = 17;
    public static final int H_TAXI_SERVICE_CARS_INFO = 18;
    public static final int H_FIND_ADDRESS_HOUSES = 19;
    public static final int H_PSGR_CALC_COST = 20;
    public static final int H_PSGR_CANCEL_ORDER = 21;
    public static final int H_PSGR_DELETE_PROFILE = 22;
    public static final int H_PSGR_DRIVER_ARRIVE_CALL = 23;
    public static final int H_PSGR_FIND_ADDRESS = 24;
    public static final int H_PSGR_LOGIN = 25;

    public static final int H_PSGR_ORDER = 26;
    public static final int H_PSGR_ORDER_DEL = 27;
    public static final int H_PSGR_RESET_FOR_SALE = 28;
    public static final int H_PSGR_SET_DEFAULT_TAXI = 29;
    public static final int H_PSGR_SET_ORDER_IDLE_TIME = 30;
    public static final int H_PSGR_TAKE_ORDER = 31;
    public static final int H_REFERRALS_LIST = 34;


    public static final int L_LOCATION_CHANGED = 32;
    public static final int L_FORCE_REDRAW_MAP = 33;

    /**
     * Leaves name at 0, which no constant uses, and success at false.
     */
    public BMessage() {
    }

    /**
     * Marks success; error stays null.
     */
    public BMessage(int name) {
        this.name = name;
        this.success = true;
    }

    /**
     * Marks failure and keeps the error text for the receiver.
     */
    public BMessage(int name, String error) {
        this.name = name;
        this.success = false;
        this.error = error;
    }

    public BMessage putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public BMessage putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }
}
