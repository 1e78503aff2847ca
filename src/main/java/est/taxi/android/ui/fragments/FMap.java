/*
 * Shows taxis and parking spots for the passenger's city on a map and refreshes them while the
 * fragment is visible. A city info request is started from onCreateView and again every
 * OVERLAYS_UPDATE_PERIOD by mUpdateOverlaysRunnable. The H_MAP_CITY_INFO reply reaches
 * handleMessage, which rebuilds all overlays from the data cached in App.app.client. Every
 * onResume builds a new controller and view in initMap and mounts the one shared mOverlaysLayer
 * into it. onPause clears that layer, pauses the view and stops the timer.
 */
package est.taxi.android.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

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
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.map.overlays.CarOverlay;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;
import est.taxi.android.ui.map.overlays.CurrentLocationOverlay;
import est.taxi.android.ui.map.overlays.ParkingOverlay;
import est.taxi.android.utils.GAnalyticsSender;
import est.taxi.android.utils.PreferencesUtils;

/**
 * Fragment with map
 */
public class FMap extends FBaseFragment {
	private static final String TAG = "MapFragment";

	/**
	 * Refresh period in milliseconds: 10000 ms gives one city info request every 10 seconds, six
	 * per minute, while the timer runs.
	 */
	private static final int OVERLAYS_UPDATE_PERIOD = 10000;

	private FrameLayout mMapLayout;
	private FrameLayout mMapForeground;

	private IEstMapView mMapView;
	private EstMapController mMapController;
    private Location mCurrentLocation;
    private CurrentLocationOverlay mCurrentLocationOverlay;

	/**
	 * One layer instance kept for the fragment's whole life; every controller created in initMap
	 * adds this same object, so markers survive a controller swap until removeAll.
	 */
	private ClientOverlaysLayer mOverlaysLayer = new ClientOverlaysLayer();

	private PreferencesUtils mPreferencesUtils;
	private MapCityInfo mMapCityInfo;


	private Handler mHandler = new Handler();

	@Override
	public void handleMessage(BMessage mes) {
		// Only a successful reply redraws markers; on failure the overlays from the previous reply
		// stay on the map.
		if (mes.name == BMessage.H_MAP_CITY_INFO) {
			if (mes.success) {
				updateAllMarkersOnMap();
				Log.d(TAG, "Broadcast received - map updated!");
			}
		}
		if (mes.name == BMessage.L_LOCATION_CHANGED) {
			Log.d(TAG, "Refresh current postition overlay on map!");
			updateCurrentPositionOverlay();
		}
		if (mes.name == BMessage.L_FORCE_REDRAW_MAP) {
			Log.d(TAG, "Force redraw map");
			// mMapController and mMapView are assigned in initMap during onResume, so this branch
			// and the location branch expect the fragment to have been resumed at least once.
			mMapController.doInvalidate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, R.layout.fr_map);

		mMapLayout = (FrameLayout)v.findViewById(R.id.fr_map_map_view);
		mMapForeground = (FrameLayout)v.findViewById(R.id.fr_map_foreground);
		mPreferencesUtils = App.app.preferences;

		// A city id of 0 means no city to query: no request is sent and the timer is not started.
		if(App.app.preferences.getCurrentPassengerProfile().getCityId() != 0) {
			startNetworkService(RequestIntentBuilder.requestMapCityInfo(getActivity(), App.app.preferences.getCurrentPassengerProfile().getCityId() + ""));
			mHandler.postDelayed(mUpdateOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initMap();
		mMapView.doResume();
		updateAllMarkersOnMap();
		// Removing first keeps a single timer: onCreateView has already posted the runnable, and
		// posting again here without removing would run two refresh loops.
		mHandler.removeCallbacks(mUpdateOverlaysRunnable);
		if (App.app.preferences.getCurrentPassengerProfile().getCityId() != 0) {
			mHandler.postDelayed(mUpdateOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The foreground covers the map while paused; after the next resume, showForeground fades
		// it out again.
		mMapForeground.setVisibility(View.VISIBLE);
		// Overlays are dropped here and rebuilt by updateAllMarkersOnMap in onResume.
		mOverlaysLayer.removeAll();
		mMapView.doPause();
		// Stops the self-reposting refresh loop, which would otherwise keep sending requests in
		// the background.
		mHandler.removeCallbacks(mUpdateOverlaysRunnable);
	}

    @Override
    int getBehavior() {
        return (BEH_SLIDING_ENABLED);
    }

    private void initMap() {
		EstTileSource tiles = null;

		// Map type 1 and any value other than 2, 3 or 4 use TSOsm.
		switch (mPreferencesUtils.getMapType()) {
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

        mMapController = new EstMapController(getActivity());
        // The map is centred on the last stored location point, not on a fresh fix.
        mCurrentLocation =  App.app.preferences.getLasLocationPoint();


        mMapController.init(tiles, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 16);
		mMapController.setEnable3D(false);
		mMapController.setEnableRotation(false);
		mMapController.setMapZoom(0, getActivity());
		mMapController.addOverlay(mOverlaysLayer);

		mMapView = new EstMapView(getActivity(), true);
		mMapView.mountController(mMapController);

		// Removes the view from the previous resume, so only one map view is in the layout.
		mMapLayout.removeAllViews();
		mMapLayout.addView(mMapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mMapLayout.scrollTo(getActivity().getWindow().getAttributes().height * -1, 0); // Map already scrolled to position out of the screen.
		// The map is scrolled back into view at 200 ms, and the foreground fade is posted for 400
		// ms, so the map is in place before the cover fades.
		mHandler.postDelayed(new Runnable() {
			public void run() {
                try {
                    // Bring the map back into view.
                    mMapLayout.scrollTo(0, 0);

                    mMapLayout.invalidate();
                    mMapView.doInvalidate();
                } catch (Exception e) {
                    GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
                }
			}
		}, 200);

		if (mPreferencesUtils.getMapType() == 1) {
			getActivity().getLayoutInflater().inflate(R.layout.block_osm_copyright, mMapLayout, true);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showForeground();
			}
		}, 400);
	}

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
					// Hiding the foreground after the fade lets touches reach the map; the catch
					// branch hides it at once if the animation cannot be started.
					mMapForeground.setVisibility(View.GONE);
				}
			});

			mMapForeground.startAnimation(anim);
		} catch(Exception e) {
            GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
            if (mMapForeground != null) {
                mMapForeground.setVisibility(View.GONE);
            }
		}
	}

	private void updateCurrentPositionOverlay(){
	    // Rereads the last stored location each time and replaces the location overlay with a new
	    // one built from it.
	    mCurrentLocation =  mPreferencesUtils.getLasLocationPoint();
        mCurrentLocationOverlay = new CurrentLocationOverlay(getActivity(), mCurrentLocation);
        mOverlaysLayer.setLocationOverlay(mCurrentLocationOverlay);
        mMapView.doInvalidate();
    }

    protected void updateAllMarkersOnMap(){
		mMapCityInfo = App.app.client.getMapCityInfo();

        mOverlaysLayer.removeAll();

		for (MapCarInfo carInfo : mMapCityInfo.getCarsList()) {
            // Each car is given the passenger's last location as its reference point before its
            // overlay is built.
            carInfo.setReferenceLocation(mPreferencesUtils.getLasLocationPoint());
			mOverlaysLayer.add(new CarOverlay(getActivity(), carInfo));
		}
        for (MapParkingInfo parkingInfo : mMapCityInfo.getParkingsList()) {
            mOverlaysLayer.add(new ParkingOverlay(getActivity(), parkingInfo, false));
        }
		mMapView.doInvalidate();
        // Called last, after removeAll, so the current position overlay is set again on the
        // cleared layer.
        updateCurrentPositionOverlay();
	}

	private Runnable mUpdateOverlaysRunnable = new Runnable() {
		@Override
		public void run() {
            try {
                // The city id is checked on every tick; with an id of 0 the loop keeps ticking but
                // sends nothing.
                if(App.app.preferences.getCurrentPassengerProfile().getCityId() != 0) {
                    startNetworkService(RequestIntentBuilder.requestMapCityInfo(getActivity(), App.app.preferences.getCurrentPassengerProfile().getCityId() + ""));
                }
            } catch (Exception e){
                // Ignored; the next update is scheduled anyway.
            }
			// Reposting happens outside the try, so a failed request does not stop the loop; only
			// removeCallbacks ends it.
			mHandler.postDelayed(this, OVERLAYS_UPDATE_PERIOD);
		}
	};
}
