/*
 * Sends a user's feedback to the mobile site as query parameters and reports whether the server
 * accepted it. It replaces the host inherited from SiteApiRequest with a different one.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.R;
import est.taxi.android.json.FeedbackInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class SendFeedbackRequest extends SiteApiRequest {

	private FeedbackInfo feeedbackInfo;

	public SendFeedbackRequest(FeedbackInfo feeedbackInfo) {
		this.feeedbackInfo = feeedbackInfo;
	}

	@Override
	protected String getRequestSite() {
		return "http://m.cabservice.example";
	}

	@Override
	public String getRequestParams() {
        return "?" + feeedbackInfo.toRequestString();
    }

	@Override
	public String getRequestLink() {
		return "/feedback/";
	}

	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "FeebdackHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle bundle) {
			Log.d(TAG, "handleResponse -" + response);
			// Success needs the body to equal "ok" after trimming and lower-casing, so " OK\n"
			// passes. A null, empty or any other body yields the default network error.
			if (response != null && response.trim().toLowerCase().equals("ok"))
				return new BMessage(BMessage.H_SEND_FEEDBACK);
			else
				return new BMessage(BMessage.H_SEND_FEEDBACK, context.getString(R.string.network_error_default));
		}
	}

}
