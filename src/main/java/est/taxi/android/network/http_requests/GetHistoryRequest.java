/*
 * Fetches one page of user history for a device id from the local API, passing the id, page size
 * and offset as query parameters. When the result is OK the handler stores the returned history.
 * Otherwise it sends the default network error.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.HistoryResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class GetHistoryRequest extends LocalApiRequest {

    String id;
    int offset, count;

    public GetHistoryRequest(String id, int offset, int count) {
        this.id = id;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String getRequestLink() {
        return "/mobile/passangers/get-user-history/1.0/";
    }

    @Override
    public String getRequestParams() {
        // count is sent as limit. For id d1, offset 20 and count 10, this gives
        // ?deviceUid=d1&limit=10&offset=20.
        return "?deviceUid=" + id + "&limit=" + count + "&offset=" + offset;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            Log.w("GetHistoryHandler", "result=" + response);
            HistoryResponse result = new HistoryResponse(response);
            if (result.getResult().isOk()) {
                App.app.client.insertHistory(result);
                return new BMessage(BMessage.H_HISTORY);
            } else
                return new BMessage(BMessage.H_HISTORY, context.getString(R.string.network_error_default));
        }
    }

}
