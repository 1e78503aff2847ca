/*
 * Shows taxi cars and parking spots on a map, with a three-way header switch (online, free,
 * nearby) whose choice filters which markers are drawn. onCreateView wires the header and requests
 * city map data. onResume builds the map view around a controller kept across pauses, redraws
 * markers and counts, and restarts a 10-second loop that asks again for map data and car counts.
 * Replies arrive through handleMessage, which redraws markers or counts from data cached on
 * App.app.client. onPause stops all posted tasks, unmounts the view and detaches both overlay
 * layers, which initMap attaches again on the next resume.
 */
package est.taxi.android.ui.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.map.data.GeoPoint;
import est.map.tilesource.EstTileSource;
import est.map.tilesource.TSGoogle;
import est.map.tilesource.TSGoogleSat;
import est.map.tilesource.TSOsm;
import est.map.tilesource.TSYandex;
import est.map.view.EstMapController;
import est.map.view.EstMapView;
import est.map.view.IEstMapView;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.map.overlays.CarOverlay;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;
import est.taxi.android.ui.map.overlays.CurrentLocationOverlay;
import est.taxi.android.ui.map.overlays.ParkingOverlay;
import est.taxi.android.ui.views.HeaderTextView;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.GAnalyticsSender;

public class FCreateOrderCarsOnMap extends FBaseFragment implements View.OnClickListener {
	private FrameLayout mMapForeground;
	// Map
	private FrameLayout mMapLayout;
	// Cars on map
	private ClientOverlaysLayer mCarsOverlaysLayer = new ClientOverlaysLayer();
	// Current location overlay
	private ClientOverlaysLayer mCurrentLocationOverlaysLayer = new ClientOverlaysLayer();
	private IEstMapView mMapView;
	private EstMapController mMapController;
	private Location mCurrentLocation;
	private CurrentLocationOverlay mCurrentLocationOverlay;
	private MapCityInfo mMapCityInfo;
	
	
	/**
	 * Switch states. Any value outside these three highlights no header item, and after the clear
	 * it leaves the map with no car or parking markers.
	 */
	public static final int STATE_ONLINE = 11;
	public static final int STATE_FREE = 12;
	public static final int STATE_NEARBY = 13;
	/**
	 * Radius in meters for the nearby filter, compared against Location.distanceTo results.
	 */
	private static final int DISTANCE_FOR_NEARBY_CARS = 2000;

	private int mSelectedState = STATE_ONLINE;
	// Header block views
	private View mOnlineCarsArea;
	private TextView mOnlineCarsTitle;
	private HeaderTextView mOnlineCarsCount;
	private View mNearbyCarsArea;
	private TextView mNearbyCarsTitle;
	private HeaderTextView mNearbyCarsCount;
	private View mFreeCarsArea;
	private TextView mFreeCarsTitle;
	private HeaderTextView mFreeCarsCount;
	private Handler mHandler = new Handler();
	private final static int OVERLAYS_UPDATE_PERIOD = 10000; // ms
	/**
	 * Stores only the initial state; the header is painted with it in onCreateView.
	 */
	public FCreateOrderCarsOnMap(int defaultState) {
		this.mSelectedState = defaultState;
	}

	/**
	 * Each header area switches the state, which also rebuilds the markers at once.
	 */
	@Override
	public void onClick(View v) {
		if (v == mNearbyCarsArea) {
			updateSegmentedSwitchState(STATE_NEARBY);
		} else if (v == mOnlineCarsArea) {
			updateSegmentedSwitchState(STATE_ONLINE);
		} else if (v == mFreeCarsArea) {
			updateSegmentedSwitchState(STATE_FREE);
		}

	}

	@Override
	public void handleMessage(BMessage msg) {
		// Map data reply: markers are rebuilt from the cached city info, and a failed reply leaves
		// the old markers in place.
		if (msg.name == BMessage.H_MAP_CITY_INFO) {
			if (msg.success) {
				updateMarkersToState();
			}
		} else if (msg.name == BMessage.L_LOCATION_CHANGED) {
			updateCurrentPositionOverlay();
		} else if (msg.name == BMessage.L_FORCE_REDRAW_MAP) {
			if (mMapController != null) {
				mMapController.doInvalidate();
			}
		} else if (msg.name == BMessage.H_TAXI_SERVICE_CARS_INFO) {
			if (msg.success) {
				updateCarsCountInfo();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, R.layout.fr_cars_on_map);
		mMapLayout = (FrameLayout) v.findViewById(R.id.fr_cars_on_map_map_view);
		mMapForeground= (FrameLayout) v.findViewById(R.id.fr_cars_on_map_foreground);

		mOnlineCarsArea = v.findViewById(R.id.fr_cars_on_map_online_cars_area);
		mOnlineCarsArea.setOnClickListener(this);
		mOnlineCarsTitle = (TextView) v.findViewById(R.id.fr_cars_on_map_online_cars_title);
		mOnlineCarsCount = (HeaderTextView) v.findViewById(R.id.fr_cars_on_map_online_cars_count);
		// "0" stays until updateCarsCountInfo fills in cached counts in onResume.
		mOnlineCarsCount.setText("0");

		mFreeCarsArea = v.findViewById(R.id.fr_cars_on_map_free_cars_area);
		mFreeCarsArea.setOnClickListener(this);
		mFreeCarsTitle = (TextView) v.findViewById(R.id.fr_cars_on_map_free_cars_title);
		mFreeCarsCount = (HeaderTextView) v.findViewById(R.id.fr_cars_on_map_free_cars_count);
		mFreeCarsCount.setText("0");

		mNearbyCarsArea = v.findViewById(R.id.fr_cars_on_map_nearby_cars_area);
		mNearbyCarsArea.setOnClickListener(this);
		mNearbyCarsTitle = (TextView) v.findViewById(R.id.fr_cars_on_map_nearby_cars_title);
		mNearbyCarsCount = (HeaderTextView) v.findViewById(R.id.fr_cars_on_map_nearby_cars_count);
		mNearbyCarsCount.setText("0");
		// Runs before the map exists, so only the header is painted here; updateMarkersToState
		// returns early while mMapView is null.
		updateSegmentedSwitchState(mSelectedState);
		// The city id comes from the current passenger profile and is sent as a string.
		startNetworkService(RequestIntentBuilder.requestMapCityInfo(getActivity(), "" + App.app.preferences.getCurrentPassengerProfile().getCityId()));
		mHandler.postDelayed(mUpdateOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		initMap();
		updateMarkersToState();
		updateCarsCountInfo();
		// Removing first keeps a single loop pending, since onCreateView already posted one before
		// the first resume.
		mHandler.removeCallbacks(mUpdateOverlaysRunnable);
		mHandler.postDelayed(mUpdateOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
	}
	@Override
	public void onPause() {
		// Cancels the pending refresh and the delayed map tasks. The loop is posted again from
		// onResume.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
		// The foreground covers the map again so that the next resume can fade it out.
		mMapForeground.setVisibility(View.VISIBLE);
		mCarsOverlaysLayer.removeAll();
		if (mMapView != null) {
			mMapView.unmountController();
		}
		mMapView = null;
		// Captures the map center while the controller is still at hand.
		savedLocation = new Location("");
		GeoPoint gp = mMapController.getMapCenter(null);
		savedLocation.setLatitude(gp.getLatitude());
		savedLocation.setLongitude(gp.getLongitude());
		// Both layers are detached here because initMap adds them again on every resume.
		mMapController.removeOverlay(mCurrentLocationOverlaysLayer);
		mMapController.removeOverlay(mCarsOverlaysLayer);
	}
	
	@Override
	int getBehavior() {
		return BEH_NONE;
	}
	
	private void initMap() {
		EstTileSource tiles;
		// Type 1 and any unlisted value use OSM tiles; 2 to 4 pick the other sources.
		switch ((App.app.preferences.getMapType())) {
		case 1:
			tiles = new TSOsm();
			break;
		case 2:
			tiles = new TSYandex();
			break;
		case 3:
			tiles = new TSGoogle();
			break;
		case 4:
			tiles = new TSGoogleSat();
			break;
		default:
			tiles = new TSOsm();
			break;
		}
		// The controller is built once and reused on later resumes, so it keeps its position
		// instead of recentring.
		if ( mMapController==null ) {
			mMapController = new EstMapController(getActivity());
			// Default location
			mCurrentLocation = App.app.preferences.getLasLocationPoint();
			Location actualLocation;
			// Nearby mode starts from the actual location; the other modes start from the last
			// stored point.
			if (mSelectedState == STATE_NEARBY) {
				actualLocation = CommonUtil.getActualLocation();
			}
			else {
				actualLocation = mCurrentLocation;
			}
			//	server has fixed center?
			if (mSelectedState != STATE_NEARBY) {
				double lat = App.app.config.getCityCenterLat(); 
				double lon = App.app.config.getCityCenterLon();
				Location centerLoc = new Location("");
				centerLoc.setLongitude(lon);
				centerLoc.setLatitude(lat);
				
				// A zero coordinate counts as no configured center. If the start point is more
				// than 50 km from the center, e.g. 60,000 m, the map opens on the center; at
				// 30,000 m the start point is kept.
				if (lat!=0 && lon!=0) {
					if ( actualLocation.distanceTo(centerLoc) > (50 * 1000)) {
						actualLocation = centerLoc;
					}
				}
			}
			// The map opens at zoom level 16 on the chosen point.
			mMapController.init(tiles, actualLocation.getLatitude(), actualLocation.getLongitude(), 16);
			mMapController.setEnable3D(false);
			mMapController.setEnableRotation(false);
			mMapController.setMapZoom(0, App.app);
		}
		mMapController.addOverlay(mCurrentLocationOverlaysLayer);
		mMapController.addOverlay(mCarsOverlaysLayer);
		// A fresh view is mounted on every resume because onPause unmounts and drops the previous
		// one.
		mMapView = new EstMapView(getActivity(),true);
		mMapView.mountController(mMapController);
		mMapLayout.removeAllViews();
		mMapLayout.addView(mMapView.getYourSelf(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// Shifts the map content sideways by the window height; the task 200 ms later scrolls it
		// back to 0 and invalidates.
		mMapLayout.scrollTo( getActivity().getWindow().getAttributes().height*-1, 0);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					mMapLayout.scrollTo(0, 0);
					mMapLayout.invalidate();
					mMapView.doInvalidate();
				} catch (Exception e) {
					GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
				}
			}
		}, 200);
		if (App.app.preferences.getMapType() == 1) {
			getActivity().getLayoutInflater().inflate(R.layout.block_osm_copyright, mMapLayout, true);
		}
		// The foreground fade starts 400 ms after setup, after the 200 ms scroll reset.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showForeground();
			}
		}, 400);

		
	}
	
	/**
	 * On any failure the foreground is hidden at once, so the map is not left covered.
	 */
	private void showForeground() {
		try {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mMapForeground.setVisibility(View.GONE);
				}
			});
			mMapForeground.startAnimation(anim);
		} catch (Exception e) {
			GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
			if (mMapForeground!=null) {
				mMapForeground.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void updateCurrentPositionOverlay() {
		if (mMapView != null) {
			// Does nothing while the map view is null; otherwise it rebuilds the marker from the
			// last stored location rather than from the message.
			mCurrentLocation = App.app.preferences.getLasLocationPoint();
			mCurrentLocationOverlay = new CurrentLocationOverlay(getActivity(), mCurrentLocation);
			mCurrentLocationOverlaysLayer.setLocationOverlay(mCurrentLocationOverlay);
			mMapView.doInvalidate();
		}
	}
	
	/**
	 * Clears the car layer and fills it again from the cached city info for the selected state,
	 * then refreshes the location marker. Example: in the nearby state a car with status id 3 that
	 * is 1,500 m away gets a CarOverlay, while one 2,500 m away goes to checkExpand.
	 */
	protected void updateMarkersToState() {
		if (mMapView != null) {
			mMapCityInfo = App.app.client.getMapCityInfo();
			mCarsOverlaysLayer.removeAll();
			Location actualLoc = CommonUtil.getActualLocation();
			switch (mSelectedState) {
			case STATE_NEARBY:
				for (MapParkingInfo parkingInfo : mMapCityInfo.getParkingsList()) {
					if (parkingInfo.getLocation().distanceTo(actualLoc) <= DISTANCE_FOR_NEARBY_CARS) {
						mCarsOverlaysLayer.add(new ParkingOverlay(getActivity(), parkingInfo, true));
					}
				}
				for (MapCarInfo carInfo : mMapCityInfo.getCarsList()) {
					if (carInfo.getStatusId() == 3) {
						// The reference location must be set before the distance is read, because
						// the distance is measured from it.
						carInfo.setReferenceLocation(actualLoc);
						if (carInfo.getDistanceInMetterToReferenceLocation() <= DISTANCE_FOR_NEARBY_CARS) {
							mCarsOverlaysLayer.add(new CarOverlay(getActivity(),carInfo));
						}
						else {
							mCarsOverlaysLayer.checkExpand(carInfo);
						}
					}
					else {
						mCarsOverlaysLayer.checkExpand(carInfo);
					}
				}
				break;
			// Free state: every parking spot, and only cars with status id 3, whatever their
			// distance.
			case STATE_FREE:
				for (MapParkingInfo parkingInfo : mMapCityInfo.getParkingsList()) {
					mCarsOverlaysLayer.add(new ParkingOverlay(getActivity(),parkingInfo, true));
				}
				for (MapCarInfo carInfo : mMapCityInfo.getCarsList()) {
					if (carInfo.getStatusId() == 3) {
					carInfo.setReferenceLocation(actualLoc);
					mCarsOverlaysLayer.add(new CarOverlay(getActivity(),carInfo));
					}
					else {
						mCarsOverlaysLayer.checkExpand(carInfo);
					}
				}
				break;
			// Online state: every parking spot with the false flag, and every car.
			case STATE_ONLINE:
				for (MapParkingInfo parkingInfo : mMapCityInfo.getParkingsList()) {
					mCarsOverlaysLayer.add(new ParkingOverlay(getActivity(),parkingInfo, false));
				}
				for (MapCarInfo carInfo : mMapCityInfo.getCarsList()) {
					carInfo.setReferenceLocation(actualLoc);
					mCarsOverlaysLayer.add(new CarOverlay(getActivity(),carInfo));
				}
				break;
			default:
				break;
			}
			mMapView.doInvalidate();
			updateCurrentPositionOverlay();
		}
	}
	
	
	/**
	 * Paints all three header items gray, then paints the chosen one white with the colored
	 * gradient, and redraws markers for the new state.
	 */
	private void updateSegmentedSwitchState(int state) {
		mSelectedState = state;
		mFreeCarsTitle.setTextColor(getResources().getColor(R.color.text_view_subtitile_light));
		mOnlineCarsTitle.setTextColor(getResources().getColor(R.color.text_view_subtitile_light));
		mNearbyCarsTitle.setTextColor(getResources().getColor(R.color.text_view_subtitile_light));
		mFreeCarsCount.setGradient(getResources().getColor(R.color.textview_gray_gradient_start), getResources().getColor(R.color.textview_gray_gradient_end));
		mOnlineCarsCount.setGradient(getResources().getColor(R.color.textview_gray_gradient_start), getResources().getColor(R.color.textview_gray_gradient_end));
		mNearbyCarsCount.setGradient(getResources().getColor(R.color.textview_gray_gradient_start), getResources().getColor(R.color.textview_gray_gradient_end));

		switch (state) {
		case STATE_FREE:
			mFreeCarsTitle.setTextColor(Color.WHITE);
			mFreeCarsCount.setGradient(getResources().getColor(R.color.textview_gradient_start), getResources().getColor(R.color.textview_gradient_end));
			mFreeCarsCount.setText(mFreeCarsCount.getText());
			break;
		case STATE_ONLINE:
			mOnlineCarsTitle.setTextColor(Color.WHITE);
			mOnlineCarsCount.setGradient(getResources().getColor(R.color.textview_gradient_start), getResources().getColor(R.color.textview_gradient_end));
			mOnlineCarsCount.setText(mOnlineCarsCount.getText());
			break;
		case STATE_NEARBY:
			mNearbyCarsTitle.setTextColor(Color.WHITE);
			mNearbyCarsCount.setGradient(getResources().getColor(R.color.textview_gradient_start), getResources().getColor(R.color.textview_gradient_end));
			mNearbyCarsCount.setText(mNearbyCarsCount.getText());
			break;
		default:
			break;
		}
		updateMarkersToState();
	}

	private void updateCarsCountInfo() {
		// A null count shows an empty label rather than zero.
		TaxiServiceCarsInfo info = App.app.client.getTaxiServiceCarsInfo();
		if (info.getOnlineCarsCount() != null) {
			mOnlineCarsCount.setText("" + info.getOnlineCarsCount());
		} else {
			mOnlineCarsCount.setText("");
		}
		if (info.getFreeCarsCount() != null) {
			mFreeCarsCount.setText("" + info.getFreeCarsCount());
		} else {
			mFreeCarsCount.setText("");
		}
		if (info.getNearbyCarsCount() != null) {
			mNearbyCarsCount.setText("" + info.getNearbyCarsCount());
		} else {
			mNearbyCarsCount.setText("");
		}
	}
	/**
	 * Holds the map center captured in onPause.
	 */
	Location savedLocation;
	/**
	 * Posts itself again after the requests and outside the try, so a failed request does not stop
	 * the 10-second loop; only removeCallbacksAndMessages in onPause ends it.
	 */
	private Runnable mUpdateOverlaysRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				startNetworkService(RequestIntentBuilder.requestMapCityInfo(getActivity(), "" + App.app.preferences.getCurrentPassengerProfile().getCityId()));
				startNetworkService(RequestIntentBuilder.requestTaxiServiceCarsInfo(getActivity(),CommonUtil.getActualLocation(), App.app.preferences.getCurrentPassengerProfile().getCityId()));
			} catch (Exception e) {
				GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
			}
			mHandler.postDelayed(mUpdateOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
		}
	};


}
