/*
 * Sends a phone number, activation code and device id as JSON to the local API activate-invite
 * path, and handles the reply. Params builds the JSON when it is constructed, and getRequestEntity
 * wraps that text in a single form parameter. The Handler parses the response and turns an empty
 * body into the default network error. On result state 0 it marks the device profile activated
 * before returning a success message. Any other state returns the server's error text.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.EstResultBasedResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.EstHTTPClient;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivateInviteRequest extends LocalApiRequest {

    private Params mParams;

    public ActivateInviteRequest(String phoneNumber, String activationCode, String deviceUid) {
        mParams = new Params(phoneNumber, activationCode, deviceUid);
    }

    @Override
    public HttpEntity getRequestEntity() {
        // The whole Params JSON is sent as the value of one form field named invite, not as
        // separate fields.
        ArrayList<NameValuePair> mParam = new ArrayList<NameValuePair>();
        mParam.add(new BasicNameValuePair("invite", mParams.getJSON().toString()));
        return EstHTTPClient.EntityFactory.getEntity(mParam);
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/activate-invite/1.0/";
    }


    public static class Handler extends BaseResponseHandler implements Serializable {

        private static final String TAG = "ActivateInviteHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {

            Log.d(TAG, "handleResponse -" + response);
            EstResultBasedResponse result = new EstResultBasedResponse();
            result.setJSON(response);
            if (result.isEmptyJSONObject())
                return new BMessage(BMessage.H_ACTIVATE_INVITE, context.getString(R.string.network_error_default));

            // Result state zero counts as success. The activation flag is written to preferences
            // before the message is returned, so whoever receives the message finds it already
            // stored.
            if (result.getResult().getResultState() == 0) {
                App.app.preferences.setDeviceProfileIsActivated(true);
                return new BMessage(BMessage.H_ACTIVATE_INVITE);
            } else
                return new BMessage(BMessage.H_ACTIVATE_INVITE, result.getResult().getErrorText());
        }
    }

    public static class Params extends SMapJSON {
        private static final String TAG = "ActivateInviteRequestParams";


        private String phoneNumber;
        private String activationCode;

        /**
         * Fixed OS identifier written into every activation request.
         */
        private final long deviceOsId = 3L;
        private String deviceUid;

        public Params(String phoneNumber, String activationCode, String deviceUid) {
            this.phoneNumber = phoneNumber;
            this.activationCode = activationCode;
            this.deviceUid = deviceUid;
            setObject("phone-number", phoneNumber);
            setObject("activation-code", activationCode);
            setObject("device-os-id", deviceOsId);
            setObject("device-uid", deviceUid);
            setObject("application-acronym", "EST_PLUS");
        }

        @Override
        public String getJSONName() {
            return null;
        }

        @Override
        public MapJSON makeNew() {
            return null;
        }

        /**
         * After the parent caches the parsed JSON, this re-reads the three string fields from it.
         * The final OS id is not re-read.
         */
        @Override
        protected void makeCash() {
            super.makeCash();
            if (!isEmptyJSONObject()) {
                phoneNumber = getString("phone-number");
                activationCode = getString("activation-code");
                deviceUid = getString("device-uid");
            }
        }

    }

}
