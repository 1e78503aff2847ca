/*
 * Holds a response handler together with its request Bundle and the result JSON text. Only the
 * result can be replaced after construction.
 */
package est.taxi.android.network.socket_requests;

import android.os.Bundle;

import est.taxi.android.network.handlers.BaseResponseHandler;

/**
 * Container for socket request data.
 *
 */
public class SocketRequestBundle {
	private BaseResponseHandler responseHandler;
	private Bundle requestBundle;
	/**
	 * Has the only setter here, so the result can be filled in after the bundle is created.
	 */
	private String resultJson;
	
	public SocketRequestBundle(BaseResponseHandler responseHandler,
			Bundle requestBundle, String resultJson) {
		super();
		this.responseHandler = responseHandler;
		this.requestBundle = requestBundle;
		this.resultJson = resultJson;
	}
	
	public BaseResponseHandler getResponseHandler() {
		return responseHandler;
	}
	
	public Bundle getRequestBundle() {
		return requestBundle;
	}
	
	public String getResultJson() {
		return resultJson;
	}
	
	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}
}
