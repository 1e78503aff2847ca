/*
 * Logs the raw response and reports success under H_NO_PSGR_ORDERS whatever the response contains.
 * The base class then broadcasts it if an activity is present.
 */
package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BMessage;

import java.io.Serializable;

public class NoPsgrOrdersHandler extends BaseResponseHandler implements Serializable {

    private final static String TAG = "NoPsgrOrdersHandler";

    @Override
    protected BMessage makeHandlerFinishIntent(Context c, String response, Bundle requestBundle) {
        Log.d(TAG, "handleResponse -"+response);
        return new BMessage(BMessage.H_NO_PSGR_ORDERS);
    }
}
