/*
 * Activates a certificate by sending phone, code and office id as query parameters to the local
 * API. The Handler wraps the reply in Response, whose getResult reads the nested result object. On
 * success it passes the raw response on under answer. On failure it passes the server's error
 * text, or a default text when that is missing.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.EstResult;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivateSertificateRequest extends LocalApiRequest {
    String phone;
    String code;
    long id;
    public ActivateSertificateRequest(String phone, String code, long id) {
        this.id = id;
        // A plus sign would be read as a space in a query string, so it is percent-encoded. For
        // example, +15550100 becomes %2b15550100.
        this.phone = phone.replace("+", "%2b");
        this.code = code;
    }

    @Override
    public String getRequestParams() {
        return "?phone_number=" + phone + "&cert_code=" + code + "&id_office=" + id;
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/activate_certificate/1.0/";
    }

    public static class Response extends SMapJSON {
        public Response(String json) {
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

        public EstResult getResult() {
            return new EstResult((JSONObject) getObject("result"));
        }
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            Log.w("ActivateSertificateHandler", "result=" + response);
            Response resp = new Response(response);
            if (resp.getResult().isOk())
                return new BMessage(BMessage.H_ACTIVATE_SERTIFICATE).putString("answer", response);
            else {
                String et = resp.getResult().getErrorText();
                // Null or empty server error text is replaced with a generic server-error string,
                // so the message always carries some text.
                if (et == null || et.length() == 0) et = App.app.getString(R.string.as_server_error);
                return new BMessage(BMessage.H_ACTIVATE_SERTIFICATE, et);
            }
        }
    }

}
