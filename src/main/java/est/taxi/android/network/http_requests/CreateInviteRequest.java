/*
 * Creates an invite for a phone number by posting JSON to the local API create-invite path,
 * optionally tied to a referrer taxi or account. Params parses the referrer link and builds the
 * JSON when it is constructed, and getRequestEntity sends that JSON as one invite form field. The
 * Handler maps an empty response to the default network error, result state 0 to success, and any
 * other state to the server's error text.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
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

public class CreateInviteRequest extends LocalApiRequest {

    private Params mParams;

    public CreateInviteRequest(String phoneNumber, String referrerLink) {
        mParams = new Params(phoneNumber, referrerLink);
    }

    @Override
    public HttpEntity getRequestEntity() {
        ArrayList<NameValuePair> mParam = new ArrayList<NameValuePair>();
        mParam.add(new BasicNameValuePair("invite", mParams.getJSON().toString()));
        return EstHTTPClient.EntityFactory.getEntity(mParam);
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/create-invite/1.0/";
    }


    public static class Handler extends BaseResponseHandler implements Serializable {

        private static final String TAG = "CreateInviteHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {

            Log.d(TAG, "handleResponse -" + response);
            EstResultBasedResponse result = new EstResultBasedResponse();
            result.setJSON(response);
            if (result.isEmptyJSONObject())
                return new BMessage(BMessage.H_CREATE_INVITE, context.getString(R.string.network_error_default));

            if (result.getResult().getResultState() == 0) {
                return new BMessage(BMessage.H_CREATE_INVITE);
            } else
                return new BMessage(BMessage.H_CREATE_INVITE, result.getResult().getErrorText());
        }
    }

    public static class Params extends SMapJSON {
        private static final String TAG = "CreateInviteRequestParams";


        private String phoneNumber;
        /**
         * -1 marks an id as absent. Only positive ids are written to the JSON.
         */
        private long accountId = -1L, taxiId = -1L;

        public Params(String phoneNumber, String referrerLink) {
            this.phoneNumber = phoneNumber;

            // A null or blank link leaves both ids at -1. A link starting with o: sets the taxi id
            // and one starting with p: sets the account id; for example, o: 17 yields taxi id 17.
            // Any other prefix is ignored.
            if ((referrerLink != null) && (referrerLink.trim().length() > 0)) {
                if (referrerLink.startsWith("o:")) {
                    try {
                        this.taxiId = Long.valueOf(referrerLink.replace("o:", "").trim());
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "", e);
                        this.taxiId = -1L;
                    }
                } else if (referrerLink.startsWith("p:")) {
                    try {
                        this.accountId = Long.valueOf(referrerLink.replace("p:", "").trim());
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "", e);
                        this.accountId = -1L;
                    }
                }
            }

            setObject("phone-number", phoneNumber);
            // Zero or negative ids are left out, so the JSON then has no taxi-id or account-id
            // key.
            if (this.taxiId > 0L)
                setObject("taxi-id", this.taxiId);
            if (this.accountId > 0L)
                setObject("account-id", this.accountId);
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

        @Override
        protected void makeCash() {
            super.makeCash();
            if (!isEmptyJSONObject()) {
                phoneNumber = getString("phone-number");
                // Missing keys read back as -1, matching the absent marker the constructor uses.
                accountId = getLong("account-id", -1L);
                taxiId = getLong("taxi-id", -1L);
            }
        }

    }

}
