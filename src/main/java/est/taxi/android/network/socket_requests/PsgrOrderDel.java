/*
 * Represents the "psgr-order-del" message, which carries the id and closing status of a removed
 * order. Its Handler parses the server reply into a fresh instance and forwards that status in an
 * H_PSGR_ORDER_DEL BMessage under the key "close_status".
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

public class PsgrOrderDel extends SMapJSON {
    long orderId;
    int orderStatus;

    @Override
    public String getJSONName() {
        return "psgr-order-del";
    }

    @Override
    public MapJSON makeNew() {
        return new PsgrOrderDel();
    }

    @Override
    protected void makeCash() {
        super.makeCash();
        // An empty object leaves both fields at 0. A non-empty object without "status" gets 100,
        // the value of PsgrOrder.OrderStatus.STATUS_CLOSE.
        if (!isEmptyJSONObject()) {
            orderId = getLong("id", -1);
            orderStatus = getInt("status", 100);
        }
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public static class Handler extends BaseResponseHandler {
        private final static String TAG = "PsgrOrderDelCommandHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String jsonString, Bundle requestData) {
            Log.d(TAG, "handleResponse -" + jsonString);
            // The package-private orderStatus field is read directly from the parsed reply rather
            // than through getOrderStatus.
            PsgrOrderDel jo = new PsgrOrderDel();
            jo.setJSON(jsonString);
            return  new BMessage(BMessage.H_PSGR_ORDER_DEL).putInt("close_status", jo.orderStatus);
        }
    }
}
