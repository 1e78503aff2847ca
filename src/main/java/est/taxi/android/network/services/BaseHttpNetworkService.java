package est.taxi.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.network.EstHTTPClient;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.http_requests.APIRequest;
import est.taxi.android.network.http_requests.LocalApiRequest;

/**
 * A service which uses EstHTTPClient to execute client requests in a separate
 * thread.
 */
public class BaseHttpNetworkService extends IntentService {
	
	/** 
	 * The target logging tag. 
	 * */
	protected static String TAG = "BaseHttpNetworkService";
	
	/** 
	 * The key in the intent which indicates the type of the request to be executed. 
	 * */
	public static final String EXTRA_REQUEST_TYPE = "est_REQUEST_TYPE";
	
	/** 
	 * The value which indicates the http/get type of the request in an
	 * intent. 
	 * */
	public static final int REQUEST_TYPE_HTTP_GET = 13;
	
	/** 
	 * The value which indicates the http/post type of the request in an
	 * intent. 
	 * */
	public static final int REQUEST_TYPE_HTTP_POST = 12;
	
	/** The key used to put a request bundle to an intent. */
	public static final String EXTRA_REQUEST_BUNDLE = "est.REQUEST_BUNDLE";
	
	/** The worker object. */
	private EstHTTPClient mHttpClient;
	
	/**
	 * The name given to the superclass becomes the name of the worker thread that processes
	 * intents one at a time.
	 */
	public BaseHttpNetworkService() {
		super("est_service");
	}
	
	public BaseHttpNetworkService(String name) {
		super(name);
	}

	/**
	 * Runs on the worker thread, one intent at a time. An intent missing either extra, or carrying
	 * a type other than GET or POST, is dropped without logging.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra(EXTRA_REQUEST_BUNDLE) && intent.hasExtra(EXTRA_REQUEST_TYPE)) {
				// The -1 default never matches a request type, so a non-int type value falls
				// through to no action.
				if (intent.getIntExtra(EXTRA_REQUEST_TYPE, -1) == REQUEST_TYPE_HTTP_GET) {
					Bundle bundle = intent.getExtras().getBundle(EXTRA_REQUEST_BUNDLE);
					executeHttpGetRequest(bundle);
				} else if (intent.getIntExtra(EXTRA_REQUEST_TYPE, -1) == REQUEST_TYPE_HTTP_POST) {
					Bundle bundle = intent.getExtras().getBundle(EXTRA_REQUEST_BUNDLE);
					executeHttpPostRequest(bundle);
				}
			}
		}
	}

	/**
	 * Executes a GET http request up to an APIRequest object
	 * within a bundle. The bundle may also have a BaseResponseHandler object
	 * to obtain the result of the request execution.
	 * 
	 * @param requestBundle 
	 * 			The bundle which should contain an APIRequest instance 
	 * 			and a Handler instance under "est.REQUEST_OBJECT" and 
	 * 			"est.REQUEST_HANDLER" keys respectively. 
	 */
	private void executeHttpGetRequest(Bundle requestBundle) {
		// Created on first use and kept for every later intent handled while this service instance
		// lives.
		if (mHttpClient == null) {
			mHttpClient = new EstHTTPClient();
		}

		// A handler stored in the bundle overrides the default one. It is read back with
		// getSerializable, so every handler class must be Serializable.
		BaseResponseHandler handler;
		if (requestBundle.containsKey("est.REQUEST_HANDLER")) {
			handler = (BaseResponseHandler) requestBundle
					.getSerializable("est.REQUEST_HANDLER");
		} else {
			handler = BaseResponseHandler.getDefaultResponseHandler();
		}

		// Without a request object nothing is sent and the handler is not called.
		if (requestBundle.containsKey("est.REQUEST_OBJECT")) {
			APIRequest request = (APIRequest) requestBundle
					.getSerializable("est.REQUEST_OBJECT");
			
			// prepare request url
			StringBuilder bld = new StringBuilder(request.getRequestURL());
			if (request.getRequestParams() != null) {
				bld.append(request.getRequestParams());
			}
			Log.d(TAG, "Sending GET Reqest - " + bld.toString());
			// execute request
			if (request != null && request instanceof LocalApiRequest) {
				// domain-based form of the Local API URL; currently not used
				String linkWithIp = request.getRequestURL();
				String linkWithDomain = "http://localapi.example" + linkWithIp.substring(linkWithIp.lastIndexOf(':'));
			}
			// execute request and handle response
			handler.handleResponse(this, mHttpClient.sendGetRequest(bld.toString()), requestBundle);
		} else {
			Log.w(TAG, "No request object was found in requestBundle. Check requestBundle structure!");
		}
	}

	/**
	 * Executes a POST http request up to an APIRequest object
	 * within a bundle. The bundle may also have a BaseResponseHandler object
	 * to obtain the result of the request execution.
	 * 
	 * @param requestBundle The bundle which should contain an APIRequest instance
	 * under "est.REQUEST_OBJECT" key. 
	 */
	private void executeHttpPostRequest(Bundle requestBundle) {
		// Created on first use and shared with GET requests on the same service instance.
		if (mHttpClient == null) {
			mHttpClient = new EstHTTPClient();
		}
		
		BaseResponseHandler handler;
		if (requestBundle.containsKey("est.REQUEST_HANDLER")) {
			handler = (BaseResponseHandler) requestBundle
					.getSerializable("est.REQUEST_HANDLER");
		} else {
			handler = BaseResponseHandler.getDefaultResponseHandler();
		}
		
		// Unlike GET, request params are not appended here. The body comes only from
		// getRequestEntity().
		if (requestBundle.containsKey("est.REQUEST_OBJECT")) {
			APIRequest request = (APIRequest) requestBundle
					.getSerializable("est.REQUEST_OBJECT");
			Log.d(TAG, "Sending POST Reqest - " + request.getRequestURL());
			if (request != null && request instanceof LocalApiRequest) {
				// domain-based form of the Local API URL; currently not used
				String linkWithIp = request.getRequestURL();
				String linkWithDomain = "http://localapi.example" + linkWithIp.substring(linkWithIp.lastIndexOf(':'));
			}
			// execute request and handle response
			handler.handleResponse(this,
					mHttpClient.sendPostRequest(request.getRequestURL(), request.getRequestEntity()), requestBundle);
		} else {
			Log.w(TAG, "No request object was found in requestBundle. Check requestBundle structure!");
		}
	}
	
}
