/*
 * Runs an Android service that holds one socket connection to the passenger order server, sends
 * requests that arrive in start intents, and routes the JSON the server sends back. A request is
 * tracked under a key of its command name plus a counter, for example "psgr-order7", in a list and
 * a map that are guarded by the service monitor. Opening a connection sends a login first; other
 * requests wait in a buffer and are flushed when a login key is processed. Parsed objects are
 * stored in App.app.client, and the stored orders drive the foreground notification, the wake
 * lock, alarms and the looping vibration and ringtone.
 */
package est.taxi.android.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import est.connection.EstConnection;
import est.connection.data.EstServerList;
import est.connection.interfaces.IConnectionListener;
import est.connection.interfaces.IJSONReceiver;
import est.connection.json.MapJSON;
import est.connection.json.MapJSONFabric;
import est.connection.json.SMapJSON;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.AddServiceProperties;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrCurrency;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.json.responses.CmdResult;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.handlers.NoPsgrOrdersHandler;
import est.taxi.android.network.handlers.PsgrSessionParamHandler;
import est.taxi.android.network.socket_requests.PsgrDriverArriveCall;
import est.taxi.android.network.socket_requests.PsgrLogin;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrOrderDel;
import est.taxi.android.network.socket_requests.SocketRequestBundle;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.GAnalyticsSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SocketNetworkService extends Service {
	
	/**
	 * Extras read by onStart: the type must equal REQUEST_TYPE_SOCKET_DEVICE, and the bundle
	 * carries the request under "est.REQUEST_OBJECT" and its handler under "est.REQUEST_HANDLER".
	 */
	public final static String EXTRA_REQUEST_TYPE = "est_REQUEST_TYPE";
	public final static String EXTRA_REQUEST_BUNDLE = "est.REQUEST_BUNDLE";
	public final static String EXTRA_REQUEST_PARTIAL_LOCK = "est.REQUEST_PARTIAL_LOCK";
	public final static String EXTRA_STOP_SERVICE = "est.STOP_NETWORK_SERVICE";
	public final static String WAKE_LOCK_TAG = "est.WAKE_LOCK";

	public final static int REQUEST_TYPE_SOCKET_DEVICE = 11;

	/**
	 * Put in the "err-ora-code" field of locally built failure results: 666 when there is no
	 * connection and no network, 667 when pending requests are failed by notifyUiConnectionFailed.
	 */
	public final static int ERROR_NO_INTERNET_CONNECTION = 666;
	public final static int ERROR_CONNECTION_IMPOSSIBLE = 667;
	
	private final static int MAX_RECONNECTION_COUNT = 10;

	// Logging and debugging section
	private final static String TAG = "est_SocketNetworkService";

	/**
	 * Logs in 200-character chunks; a 450-character string becomes lines of 200, 200 and 50.
	 */
	static void LogEx(String str) {
		for (; str.length() > 200; str = str.substring(200)) {
			Log.i(TAG, "" + str.substring(0, 200));
		}
		Log.i(TAG, "" + str);
	}
	
	/**
	 * Static, so all instances share one partial wake lock; it is created lazily in setPartialLock
	 * and only touched while holding mGlobalLockMutex.
	 */
	public static PowerManager.WakeLock mGlobalLock;
	/**
	 * Built with new Boolean so the monitor is its own object rather than the shared Boolean.FALSE
	 * instance.
	 */
	public final static Boolean mGlobalLockMutex = new Boolean(false);
	
	// Device connection section
	private EstConnection mDeviceConnection;
	/**
	 * Set only by listener status 0; cleared on statuses 1, 2 and 3 and whenever the connection is
	 * closed here.
	 */
	private boolean mDeviceServerIsConnected = false;
	/**
	 * Keys of requests still waiting for a result; each key also has an entry in the map below,
	 * and both are removed together.
	 */
	private ArrayList<String> mDeviceProcessingRequestList = new ArrayList<String>();
	private HashMap<String, SocketRequestBundle> mDeviceRequestNameRequestBundleMap = new HashMap<String, SocketRequestBundle>();
	private SMapJSON mDeviceLoginJSON;
	/**
	 * Requests made while not connected; they are sent and cleared once a login key is processed
	 * in parseSimpleAnswer.
	 */
	private ArrayList<SMapJSON> mDeviceRequestBuffer = new ArrayList<SMapJSON>();
	/**
	 * Counts repeatConnect attempts; limited by the size of the profile's server list and reset to
	 * 0 on connect or when giving up.
	 */
	private int mDeviceServerReconnectionCount = 0;
	/**
	 * Incremented before each use, so the first request sent gets 2; it goes out as the "_CID_"
	 * field and comes back as the CmdResult CID that rebuilds the key.
	 */
	private long cid = 1;
	
	/**
	 * Decides whether status 1 triggers a reconnect and whether a stop intent is honored.
	 */
	private boolean isServiceInForeground = false;
	/**
	 * Last notification texts; sound and vibration happen only when either text changes.
	 */
	private String mPreviousNotificationText = "";
	private String mPreviousStatusesSetText = "";
	
	/**
	 * Handler with no explicit looper, so the periodic runnables run on the thread that
	 * constructed the service.
	 */
	private Handler mHandler = new Handler();
	
	private IJSONReceiver mDeviceJsonReceiver = new IJSONReceiver() {
		
		// Server-pushed messages only go through the push parser.
		@Override
		public void incomingRequest(String jsons) {
			LogEx("(((DS)))incomingRequest - " + jsons);
			parseSimpleRequest(jsons);
		}
		
		@Override
		public void incomingAnswer(String jsons) {
			LogEx("(((DS)))incomingAnswer - " + jsons);
			// Login answers are found by a plain substring, so this only matches that exact
			// spacing; any other answer goes through both parsers so pushed objects inside an
			// answer are handled too.
			if (jsons.contains("\"cmd-name\":\"psgr-login\"")) {
				parseLoginAnswer(jsons);
			} else {
				parseSimpleAnswer(jsons);
				parseSimpleRequest(jsons);
			}
		}
		
		// Parses pushed orders, order deletions and session parameters; handlers for new orders
		// run after parsing finishes, once per order found, then the foreground state is
		// recomputed and may stop the service when no orders remain.
		void parseSimpleRequest(String jsons) {
			final ArrayList<String> mDeviceCommandsList = new ArrayList<String>();
			MapJSONFabric answerFactory = new MapJSONFabric();
			answerFactory.addMapJSON(new PsgrOrder(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrOrder((PsgrOrder) json);

					checkOrdersStateAndShowMainSreeen();
					
					mDeviceCommandsList.add(json.getJSONName());
				}
			})
			.addMapJSON(new PsgrOrderDel(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					// A deletion updates storage first so the handler, called right away with the
					// raw JSON, sees the order gone.
					App.app.client.removePsgrOrderWithId(((PsgrOrderDel) json).getOrderId(), ((PsgrOrderDel) json).getOrderStatus());
					
					BaseResponseHandler.getCommandHandler(json.getJSONName()).handleResponse(SocketNetworkService.this, json.getJSON().toString(), null);
				}
			})
			.addMapJSON(new PsgrSessionParam(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					// Merging into the stored parameters keeps fields that the push does not
					// carry.
					PsgrSessionParam param = App.app.client.getPsgrSessionParam();
					param.mergeJSON(json);
					App.app.client.insertPsgrSessionParam(param);

					new PsgrSessionParamHandler().handleResponse(SocketNetworkService.this, null, null);
				}
			})
			.parseJSON(jsons);
			for (String command : mDeviceCommandsList) {
				BaseResponseHandler.getCommandHandler(command).handleResponse(SocketNetworkService.this, null, null);
			}
			
			performForegroundCheck(true);
		}
		
		// Clears session parameters, service levels and addresses before parsing so the login
		// answer replaces them rather than adding to them.
		void parseLoginAnswer(String jsons) {
			
			App.app.client.removePsgrSessionParam();
			App.app.client.removeAllServiceLevels();
			App.app.client.removeAllPsgAddr();
			
			// Run before the orders are read so the CmdResult and the other data from the login
			// answer are stored first.
			parseSimpleAnswer(jsons);
			
			final ArrayList<PsgrOrder> orders = new ArrayList<PsgrOrder>();
			
			MapJSONFabric answerFactory = new MapJSONFabric();
			answerFactory.addMapJSON(new PsgrOrder(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
										
					orders.add((PsgrOrder) json);
				}
			})
			.parseJSON(jsons);
			
			// Orders from the answer are added; an answer with no orders wipes every stored order
			// and runs the no-orders handler.
			if (orders.size() > 0) {
				App.app.client.insertPsgrOrder(orders);
				
				checkOrdersStateAndShowMainSreeen();
				
				new PsgrOrder.Handler().handleResponse(SocketNetworkService.this, null, null);
			} else {
				App.app.client.removeAllPsgrOrders();
				
				new NoPsgrOrdersHandler().handleResponse(SocketNetworkService.this, null, null);
			}
		}
		
		// Stores every known object in the answer, then completes waiting requests whose result
		// arrived in this message.
		void parseSimpleAnswer(String jsons) {
			MapJSONFabric answerFactory = new MapJSONFabric();
			answerFactory.addMapJSON(new PassengerProfile((String) null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPassengerProfile((PassengerProfile) json);
				}
			})
			.addMapJSON(new CmdResult(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					// Only records the result in the bundle; the handler is called in the loop
					// below, after every other object in the same message has been stored.
					synchronized (SocketNetworkService.this) {
						CmdResult result = (CmdResult) json;
						Log.e(TAG, "== Get request bundle from map = " + result.getCmdName() + result.getCID());
						// The key is command name plus CID, the same form used when the request
						// was registered; a result with no matching key is ignored.
						SocketRequestBundle bundle = mDeviceRequestNameRequestBundleMap.get(result.getCmdName() + result.getCID());
						
						if (bundle != null) {
							bundle.setResultJson(result.encodeJSON());
						}
					}
				}
			})
			.addMapJSON(new PsgrLocale(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrLocale((PsgrLocale) json);
				}
			})
			.addMapJSON(new PsgrCurrency(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.config.setCurrency((PsgrCurrency) json);
				}
			})
			.addMapJSON(new PsgrBonusInfo(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrBonusInfo((PsgrBonusInfo) json);
				}
			})
			.addMapJSON(new PsgrRefCarClass(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrRefCarClass((PsgrRefCarClass) json);
				}
			})
			.addMapJSON(new PsgrZeroConfig(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrZeroConfig((PsgrZeroConfig) json);
				}
			})
			.addMapJSON(new PsgrSessionParam(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					PsgrSessionParam param = App.app.client.getPsgrSessionParam();
					param.mergeJSON(json);
					App.app.client.insertPsgrSessionParam(param);
				}
			})
			.addMapJSON(new PsgrAddr(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrAddr((PsgrAddr) json);
				}
			})
			.addMapJSON(new PsgrContractor(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrContractor((PsgrContractor) json);
				}
			})
			.addMapJSON(new PsgrAddrContainer(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrAddrContainer((PsgrAddrContainer) json);
				}
			})
			.addMapJSON(new PsgrHouses(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertPsgrHouses((PsgrHouses) json);
				}
			})
			.addMapJSON(new PsgrCalcCostResult(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.insertCalcCostResult((PsgrCalcCostResult) json);
				}
			})
			.addMapJSON(new PsgrServiceLevel(null), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					App.app.client.setServiceLevel((PsgrServiceLevel) json);
				}
			})
			.addMapJSON(new AddServiceProperties(), new MapJSONFabric.IMapJSONHandler() {
				@Override
				public void onFound(MapJSON json) {
					
				}
			})
			.parseJSON(jsons);
			
			// Iterates a copy because completed keys are removed from the list inside the loop.
			synchronized (SocketNetworkService.this) {
				ArrayList<String> requestListClone = new ArrayList<String>(mDeviceProcessingRequestList);
				for (String requestName : requestListClone) {
					if (mDeviceRequestNameRequestBundleMap.get(requestName) != null) {
						SocketRequestBundle b = mDeviceRequestNameRequestBundleMap.get(requestName);
						// A bundle without a non-blank result stays pending for a later message.
						if (b.getResultJson() != null && b.getResultJson().trim().length() > 0) {
							b.getResponseHandler().handleResponse(SocketNetworkService.this, b.getResultJson(), b.getRequestBundle());
						
							mDeviceProcessingRequestList.remove(requestName);
							
							mDeviceRequestNameRequestBundleMap.remove(requestName);
							
							Log.e(TAG, "-- Remove request bundle from map = " + requestName);
						}
					}
					
					
					// Any login key in the snapshot, whether it just completed or is still
					// waiting, flushes the buffer in order over the current connection.
					if (requestName.contains("psgr-login")) {
						for (SMapJSON request : mDeviceRequestBuffer) {
							
							GAnalyticsSender.networkRequestPerformed(SocketNetworkService.this, request.getJSONName(), null);
							
							mDeviceConnection.makeRequest(request);
						}
						mDeviceRequestBuffer.clear();
					}
				}
			}
		}
	};
	
	private IConnectionListener mDeviceConnectionListener = new IConnectionListener() {
		
		// Status 0 marks the link up; statuses 2 and 1 retry through repeatConnect until the
		// attempt count reaches the server list size, then fail every pending request; status 1
		// retries only while in the foreground; status 3 just marks the link down.
		@Override
		public void connectionStatusChanged(int status) {
			Log.d(TAG, "(((DS)))connectionStatusChanged - status=" + status);
			
			if (status == 0) {
				mDeviceServerIsConnected = true;
				mDeviceServerReconnectionCount = 0;
			} else if (status == 2) {
				mDeviceServerIsConnected = false;
				
				// With a list of 3 servers, counts 0, 1 and 2 each retry and the next failure
				// fails the pending requests and resets the count to 0.
				if (mDeviceServerReconnectionCount < getCurrentDeviceProfileServerList().size()) {
					mDeviceConnection.repeatConnect();
					Log.e(TAG, "Repeat connect "+mDeviceServerReconnectionCount);
					mDeviceServerReconnectionCount++;
				} else {
					notifyUiConnectionFailed();
					Log.e(TAG, "notifyUiConnectionFailed()");
					mDeviceServerReconnectionCount = 0;
				}
			} else if (status == 1) {
				mDeviceServerIsConnected = false;
				
				if (isServiceInForeground && mDeviceServerReconnectionCount < getCurrentDeviceProfileServerList().size()) {
					if (mDeviceConnection != null) {
						mDeviceConnection.repeatConnect();
						Log.e(TAG, "Repeat connect "+mDeviceServerReconnectionCount);
						mDeviceServerReconnectionCount++;
					}
				} else {
					notifyUiConnectionFailed();
					Log.e(TAG, "notifyUiConnectionFailed()");
					mDeviceServerReconnectionCount = 0;
				}
			} else if (status == 3) {
				mDeviceServerIsConnected = false;
			}
		}
	};
	
	/**
	 * Answers every pending request with a synthesized failed cmd-result so each caller's handler
	 * runs, then empties the list and the map.
	 */
	private void notifyUiConnectionFailed() {
		synchronized (SocketNetworkService.this) {
			String connectFailed;
			
			ArrayList<String> requestsListClone = new ArrayList<String>(mDeviceProcessingRequestList);
			for (String requestName : requestsListClone) {
				SocketRequestBundle b = mDeviceRequestNameRequestBundleMap.get(requestName);
			
				// Trailing digits, which are the appended CID, are stripped to get back the
				// command name, so "psgr-order12" becomes "psgr-order".
				connectFailed = "{\"cmd-result\":{"
						+ "\"cmd-name\":\"" + requestName.replaceAll("[0-9]+$", "") + "\","
						+ "\"ok\":0, "
						+ "\"err\":\"" + getString(R.string.network_error_default) + "\","
						+ "\"err-ora-code\":" + ERROR_CONNECTION_IMPOSSIBLE
						+ "}}";
				
				b.getResponseHandler().handleResponse(SocketNetworkService.this, connectFailed, b.getRequestBundle());
				
				mDeviceProcessingRequestList.remove(requestName);
				
				mDeviceRequestNameRequestBundleMap.remove(requestName);
				
				Log.e(TAG, "-- Remove request bundle from map = " + requestName);
			}
		}
	}
	
	private Runnable mCheckOrdersState = new Runnable() {
		
		// Reposts itself every 2000 ms on mHandler until onDestroy removes it.
		@Override
		public void run() {
			checkOrdersStateAndShowMainSreeen();
			
			checkThePartyState();
			
			mHandler.postDelayed(this, 2000);
		}
	};
	
	private Vibrator mVibrator;
	private Ringtone mRingtone;
	
	private Runnable mPlayNotificationSound = new Runnable() {
		
		// Polls every 50 ms and restarts the ringtone whenever it has finished, so the sound loops
		// until stopTheParty removes this callback.
		@Override
		public void run() {
			if (mRingtone != null && !mRingtone.isPlaying()) {
				mRingtone.play();
			}
			
			mHandler.postDelayed(this, 50);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// Only the EST city profile uses this connection; for it the notification state is
		// restored from stored orders and the 2-second check loop starts.
		if (isEstProfileActived()) {
			
			performForegroundCheck(false);
			
			mHandler.post(mCheckOrdersState);
		}
		
		Log.d(TAG, "Service is created!!!");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Forwards to onStart; START_STICKY lets the system restart the service with a null
		// intent, which onStart answers by stopping.
		onStart(intent, startId);
		
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The polling loop is removed first so it cannot start the vibration again after
		// stopTheParty.
		mHandler.removeCallbacks(mCheckOrdersState);
		
		stopTheParty();
		if (mRingtone != null) {
			mRingtone.stop();
		}
		
		if (mDeviceConnection != null) {
			final EstConnection connection = mDeviceConnection;
			// The listener is detached before closing so the close cannot start reconnects or fail
			// requests on a dying service; the close runs off the main thread.
			connection.setConnectionListener(null);
			new Thread() {
				@Override
				public void run() {
					connection.closeConnect();
				}
			}.start();
			
			mDeviceServerIsConnected = false;
		}
		
		setPartialLock(false);
		
		Log.d(TAG, "Service is destroyed!!!");
	}
	
	/**
	 * True only for a stored, non-empty profile whose type is the EST city profile.
	 */
	private boolean isEstProfileActived() {
		return getCurrentPassengerProfile() != null && !getCurrentPassengerProfile().isEmptyJSONObject() 
				&& getCurrentPassengerProfile().getProfileTypeId() == PassengerProfile.EST_CITY_PROFILE;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent != null) {
			// A stop request is ignored while orders keep the service in the foreground; it then
			// falls to the else branch, whose extras checks find nothing to do when only the stop
			// flag is set.
			if (intent.hasExtra(EXTRA_STOP_SERVICE) && intent.getBooleanExtra(EXTRA_STOP_SERVICE, true) && !isServiceInForeground) {
				if (mDeviceConnection != null) {
					mDeviceConnection.setConnectionListener(null);
					new Thread() {
						@Override
						public void run() {
							mDeviceConnection.closeConnect();
						}
					}.start();
					
					mDeviceServerIsConnected = false;
				}
				
				stopSelf();
			} else {
				if (intent.hasExtra(EXTRA_REQUEST_PARTIAL_LOCK)) {
					setPartialLock(intent.getBooleanExtra(EXTRA_REQUEST_PARTIAL_LOCK, false));
				}
				
				if (intent.hasExtra(EXTRA_REQUEST_BUNDLE)) {
					if (intent.hasExtra(EXTRA_REQUEST_TYPE)) {
						if (intent.getIntExtra(EXTRA_REQUEST_TYPE, -1) == REQUEST_TYPE_SOCKET_DEVICE) {
							if (isEstProfileActived()) {
								executeSocketDeviceServerRequest(intent.getExtras().getBundle(EXTRA_REQUEST_BUNDLE));
							}
						} else {
							Log.e(TAG, "Request type unknown, request dispatched!");
						}
					} else {
						Log.e(TAG, "Request type unspecifyed, request dispatched!");
					}
				}
			}
		} else {
			// Intent is null - it's a pain! Just stopSelf()!!! :(
			stopSelf();
		}
	}
	
	/**
	 * Drives one request from an intent: fails it at once without network, creates or rebuilds the
	 * connection, sends a login if no connection is up or under way, then sends or buffers the
	 * request.
	 */
	private void executeSocketDeviceServerRequest(Bundle requestBundle) {
		Log.e(TAG, "executeSocketDeviceServerRequest "+requestBundle.toString());
		SMapJSON request = (SMapJSON) requestBundle.getSerializable("est.REQUEST_OBJECT");
		if (request != null&&request.getJSONName()!=null) Log.e(TAG,request.getJSONName());
		// A driver-arrive call request silences the vibration and ringtone before it is sent.
		if(request!=null&&request.getJSONName().equals(new PsgrDriverArriveCall().getJSONName())) stopTheParty();
		BaseResponseHandler handler = (BaseResponseHandler) requestBundle.getSerializable("est.REQUEST_HANDLER");
		
		Log.w(TAG, "executeSocketDeviceServerRequest mDeviceServerIsConnected=" + mDeviceServerIsConnected);
		// Fails fast only when the socket is down and the device has no network; the handler gets
		// a cmd-result with ok 0 and code 666.
		if (!mDeviceServerIsConnected && !BaseAppUtils.checkInternetConnection(this)) {
			if (request != null && handler != null) {
				String defaultNoConnectionResponse = "{\"cmd-result\":{"
						+ "\"cmd-name\":\"" + request.getJSONName() + "\","
						+ "\"ok\":0, "
						+ "\"err\":\"" + getString(R.string.network_error_default) + "\","
						+ "\"err-ora-code\":" + ERROR_NO_INTERNET_CONNECTION
						+ "}}";
				handler.handleResponse(this, defaultNoConnectionResponse, requestBundle);
			}
		} else {
			
			if (mDeviceConnection == null) {
				Log.w(TAG, "executeSocketDeviceServerRequest mDeviceConnection == null");
				// Automatic reconnection is turned off because the listener above manages retries
				// against the server list.
				mDeviceConnection = new EstConnection(mDeviceJsonReceiver, mDeviceConnectionListener);
				// Disable reconnect by EstConnection automatically
				mDeviceConnection.enableReconnect(false);
			} else if (request != null && request.getJSONName().equals("psgr-login")) {
				Log.w(TAG, "executeSocketDeviceServerRequest request != null && request.getJSONName().equals(\"psgr-login\"");
				
				// Set server connected state to indicate that we need to perform new connection
				mDeviceServerIsConnected = false;
				
				// Clear request list
				notifyUiConnectionFailed();
				
				// Recreate connection
				mDeviceConnection.setConnectionListener(null);
				mDeviceConnection.closeConnect();
				
				mDeviceConnection = new EstConnection(mDeviceJsonReceiver, mDeviceConnectionListener);
				// Disable reconnect by EstConnection automatically
				mDeviceConnection.enableReconnect(false);
			}
			
			boolean isConnectProcessed = false;
			synchronized (SocketNetworkService.this) {
				// A non-empty pending list is taken to mean a login is already under way, so no
				// second login is sent.
				if (mDeviceProcessingRequestList.size() > 0) {
					isConnectProcessed = true;
				}
			}
			if (!mDeviceServerIsConnected && !isConnectProcessed) {
				Log.w(TAG, "executeSocketDeviceServerRequest !mDeviceServerIsConnected");
				// Wait for connection
				SMapJSON loginRequest;
				synchronized (SocketNetworkService.this) {
					loginRequest = getCurrentDeviceProfileLoginRequest();
					
					cid = cid + 1;
					// The login is registered like any request; an explicit login gets the
					// caller's handler, while an implicit one gets the default handler plus the
					// bundle of the request that triggered it.
					loginRequest.setAnyField("_CID_", cid);
					
					Log.e(TAG, "++ Add request bundle to map = " + loginRequest.getJSONName() + cid);
					mDeviceProcessingRequestList.add(loginRequest.getJSONName() + cid);
					SocketRequestBundle b;
					if(request!=null&&request.getJSONName().equals("psgr-login")){
						b = new SocketRequestBundle(handler, requestBundle, null);
					} else {
						b = new SocketRequestBundle(BaseResponseHandler.getDefaultResponseHandler(), requestBundle, null);
					}
					mDeviceRequestNameRequestBundleMap.put(loginRequest.getJSONName() + cid, b);

				}
				try {
					mDeviceConnection.connect(getCurrentDeviceProfileServerList(), loginRequest);
				} catch (Exception e) {
					try {
						GAnalyticsSender.exceptionOnDeviceServerConnection(this, getCurrentPassengerProfile().toString());
					} catch (Exception ex) {}
					App.app.preferences.clearAllData();
					BaseAppUtils.restartApplication(this);
					stopSelf();
				}
				
				// An explicit login was already sent by connect, so it returns here instead of
				// being registered and sent a second time.
				if (request != null && request.getJSONName().equals("psgr-login")) {
					try {
						GAnalyticsSender.networkRequestPerformed(this, request.getJSONName(), App.app.preferences.getCurrentPassengerProfile().getTaxiName());
					} catch (Exception e) {
						Log.w(TAG,e);
					}
					
					return;
				}
			}
			
			
			// Other requests are registered before sending so their result can be matched, then
			// sent now or buffered until the login completes.
			if (request != null) {
				synchronized (SocketNetworkService.this) {
					cid = cid + 1;
					request.setAnyField("_CID_", cid);
					mDeviceProcessingRequestList.add(request.getJSONName() + cid);

					SocketRequestBundle b = new SocketRequestBundle(handler, requestBundle, null);
					mDeviceRequestNameRequestBundleMap.put(request.getJSONName() + cid, b);
					Log.e(TAG, "++ Add request bundle to map = " + request.getJSONName() + cid);
				}
				if (mDeviceServerIsConnected) {
					GAnalyticsSender.networkRequestPerformed(this, request.getJSONName(), null);
					mDeviceConnection.makeRequest(request);
				} else {
					synchronized (SocketNetworkService.this) {
						mDeviceRequestBuffer.add(request);
					}
				}
			} else {
				// A bundle without a request object only recomputes the foreground state.
				performForegroundCheck(false);
			}
		}
	}
	
	private PassengerProfile getCurrentPassengerProfile() {
		return App.app.preferences.getCurrentPassengerProfile();
	}
	
	/**
	 * The login carries the profile's taxi id and city id and the device id.
	 */
	private SMapJSON getCurrentDeviceProfileLoginRequest() {
		PassengerProfile profile = App.app.preferences.getCurrentPassengerProfile();
		return new PsgrLogin(profile.getTaxiId(), profile.getCityId(), App.app.preferences.getDeviceId());
	}
	
	private EstServerList getCurrentDeviceProfileServerList() {
		return App.app.preferences.getCurrentPassengerProfile().getServerList();
	}
	
	@SuppressWarnings("deprecation")
	private void setPartialLock(boolean enabled) {
		synchronized (mGlobalLockMutex) {
			if (enabled) {
				if (mGlobalLock == null) {
					mGlobalLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
				}
				if (!mGlobalLock.isHeld()) {
					mGlobalLock.acquire();
				};
			} else {
				if (mGlobalLock != null && mGlobalLock.isHeld()) {
					mGlobalLock.release();
				}
			}
		}
	}
	
	/**
	 * Enters the foreground with the wake lock held; sound and one vibration happen only when the
	 * status text or status set changed since the last notification.
	 */
	private void putServiceInForeground(String status, String statusSet) {
		setPartialLock(true);
		
		isServiceInForeground = true;
		int icon = R.drawable.ic_app_icon;
		CharSequence text = getString(R.string.app_name);
		Intent notificationIntent = new Intent(this, Act.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setContentTitle(text)
			.setSmallIcon(icon)
			.setContentIntent(contentIntent);
		
        if ((status != null && !status.equals(mPreviousNotificationText))
        		|| (statusSet != null && !statusSet.equals(mPreviousStatusesSetText))) {
        	builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        	mPreviousNotificationText = status;
        	mPreviousStatusesSetText = statusSet;
        	
        	BaseAppUtils.vibrateOnce(getApplicationContext());
        }
        
        if (status != null) {
        	builder.setContentText(status);
        }
        
        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_NO_CLEAR;
        
		// Uses notification id 1, the same id updateNotificationStatus posts to, so updates
		// replace this notification.
		startForeground(1, notification);
	}
	
	/**
	 * Rebuilds and reposts the foreground notification with the same change-based sound and
	 * vibration rules; it does nothing if the manager is unavailable.
	 */
	private void updateNotificationStatus(String status, String statusSet) {
		NotificationManager nm=(NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        if(nm!=null){
        	int icon = R.drawable.ic_app_icon;
			CharSequence text = getString(R.string.app_name);
			Intent notificationIntent = new Intent(this, Act.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
				.setContentTitle(text)
				.setContentText(status)
				.setSmallIcon(icon)
				.setContentIntent(contentIntent);
			
			
			if ((status != null && !status.equals(mPreviousNotificationText))
	        		|| (statusSet != null && !statusSet.equals(mPreviousStatusesSetText))) {
			
				nBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
				mPreviousNotificationText = status;
				mPreviousStatusesSetText = statusSet;
				
				BaseAppUtils.vibrateOnce(getApplicationContext());
			}

			Notification notification = nBuilder.build();

			notification.flags |= Notification.FLAG_NO_CLEAR;
			
			nm.notify(1, notification);
		}
	}
	
	/**
	 * Always releases the wake lock; leaving the foreground plays a sound and, when asked, closes
	 * the connection and stops the service.
	 */
	private void removeServiceFromForeground(boolean isNeedToKillConnection) {
		setPartialLock(false);

		if (isServiceInForeground) {
			BaseAppUtils.playNotificationSound(getApplicationContext());
			
			isServiceInForeground = false;
			stopForeground(true);
			
			if (isNeedToKillConnection) {
				if (mDeviceConnection != null) {
					mDeviceConnection.setConnectionListener(null);
					mDeviceConnection.closeConnect();
					
					mDeviceServerIsConnected = false;
				}
				
				stopSelf();
			}
		}
	}
	
	/**
	 * Recomputes foreground state from stored orders: orders due within 31 minutes of server time
	 * keep the notification shown, later orders get an alarm, and no orders removes the foreground
	 * state.
	 */
	private void performForegroundCheck(boolean isNeedToKillConnection) {
		Log.e(TAG, "performForegroundCheck()");
		
		PsgrSessionParam params = App.app.client.getPsgrSessionParam();
		// Server time is local time minus the stored difference; a difference of 5000 ms means the
		// server clock runs 5 seconds behind.
		final long serverCurrentTime = System.currentTimeMillis() - params.getTimeDifference();
		
		ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
		
		String statusSet = "";
		// The concatenated status texts of all orders act as a fingerprint, so a status change in
		// any order counts as new.
		for (PsgrOrder order : orders) {
			statusSet += getResources().getString(order.getOrderStatusTextId());
		}
		
		Collections.sort(orders, new Comparator<PsgrOrder>() {
			@Override
			public int compare(PsgrOrder lhs, PsgrOrder rhs) {
				return Long.valueOf(lhs.getOrderTimeTo()).compareTo((rhs.getOrderTimeTo()));
			}
		});
		
		if (orders.size() > 0) {
			String orderStatus;
			
			if (orders.size() == 1) {
				orderStatus = getString(orders.get(0).getOrderStatusTextId());
			} else {
				orderStatus = String.format(getString(R.string.order_status_amout_of_orders_mask), "" + orders.size());
			}
			
			// Alarms are cleared first so only orders still due later get alarms after this pass.
			BaseAppUtils.clearAllAlarms(getApplicationContext());
			
			for (int i = 0; i < orders.size(); i++) {
				// 1860000 ms is 31 minutes; an order 45 minutes away gets an alarm at now + 45 -
				// 30, or 15 minutes from now.
				if (orders.get(i).getOrderTimeTo() - serverCurrentTime < 1860000) {
					if (isServiceInForeground) {
						updateNotificationStatus(orderStatus, statusSet);
					} else {
						putServiceInForeground(orderStatus, statusSet);
					}
				} else {
					BaseAppUtils.createAlarmToTime(getApplicationContext(), System.currentTimeMillis() + orders.get(i).getOrderTimeTo() - serverCurrentTime - 30 * 60 * 1000);
				}
			}
		} else {
			removeServiceFromForeground(isNeedToKillConnection);
		}
	}
	
	/**
	 * Acts only while the main screen is hidden and the service is in the foreground; with session
	 * data and orders present it reconnects if the link is down and opens the main screen for the
	 * first due or arrived order.
	 */
	private void checkOrdersStateAndShowMainSreeen() {
		if (!App.app.isMainActivityVisible() && isServiceInForeground) {
			PsgrSessionParam param = App.app.client.getPsgrSessionParam();
			if (!param.isEmptyJSONObject()) {
				ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
				if (orders.size() > 0) {
					if (!mDeviceServerIsConnected && mDeviceConnection != null) {
						mDeviceConnection.repeatConnect();
					}
	
					final long currentServerTime = System.currentTimeMillis() - param.getTimeDifference();
					for (PsgrOrder order : orders) {
						// Driver arrived (3) or a new order (1) whose time has come
						if (order.getStatusId() == 3
								|| (order.getOrderTimeTo() <= currentServerTime && order.getStatusId() == 1)) {
							// Rechecked because the main activity's visibility can change between
							// the outer check and this point.
							if (!App.app.isMainActivityVisible() && isServiceInForeground) {
								BaseAppUtils.restartApplicationToMainScreen(this);
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Starts the vibration and ringtone while any stored order has status 3 and stops them
	 * otherwise; it runs every 2 seconds from mCheckOrdersState.
	 */
	private void checkThePartyState() {
		ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
		if (orders.size() > 0) {
			boolean haveArriveOrders = false;
			
			for (PsgrOrder order : orders) {
				if (order.getStatusId() == 3) {
					haveArriveOrders = true;
					startTheParty();
				} 
			}
			
			if (!haveArriveOrders) {
				stopTheParty();
			}
		} else {
			stopTheParty();
		}
	}
	
	/**
	 * Vibrates with a 400 ms pause then 400 ms on, repeating from index 0; errors from the
	 * vibrator are ignored, and the ringtone loop is started through mPlayNotificationSound.
	 */
	private void startTheParty() {
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		try {
			mVibrator.vibrate(new long[] {400, 400}, 0);
		} catch (Exception e) {
		}
	
		if (mRingtone == null) {
			mRingtone = RingtoneManager.getRingtone(this,
					Settings.System.DEFAULT_NOTIFICATION_URI);
		}
		
		mHandler.post(mPlayNotificationSound);
	}
	
	/**
	 * Cancels the vibration and the ringtone restart loop; a ringtone already playing finishes its
	 * current play unless onDestroy stops it.
	 */
	private void stopTheParty() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		
		mHandler.removeCallbacks(mPlayNotificationSound);
	}
}
