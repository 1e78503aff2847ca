/*
 * Lists cars with status 3 within 2000 metres of a search point, nearest first, taken from city
 * map info cached by App.app.client. The search point is fixed in the constructor: the order's
 * pickup location if it has one, otherwise the last saved location from preferences.
 * updateCarsList rebuilds mCarsInfo in place on each resume and on each successful H_MAP_CITY_INFO
 * message, then notifies the adapter. The adapter holds that same list object, so it must exist
 * before any rebuild.
 */
package est.taxi.android.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.components.NearestCarsListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FWorkOrderNearestCarsList extends FWorkOrder {
	private static final String TAG = "NearestCarsListFragment";
	@SuppressWarnings("unused")
	private static final String EXTRA_POINT_OF_SEARCH = "est.EXTRA_POINT_OF_SEARCH";

	/**
	 * Inclusive limit, compared with each car's distance in metres.
	 */
	private static final long SEARCH_DISTANCE = 2000; // in meters
	/**
	 * The adapter is given this same list instance, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<MapCarInfo> mCarsInfo = new ArrayList<MapCarInfo>();
	private ListView mCarsList;
	private NearestCarsListAdapter mAdapter;
	private Location mSearchPoint;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		// =================================================================================
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};

	public FWorkOrderNearestCarsList(PsgrOrder targetOrder) {
		super(targetOrder);

		// Chosen once; later changes to the order's pickup do not move the search point.
		if (targetOrder.getAddressFrom().hasLocation()) {
			mSearchPoint = targetOrder.getAddressFrom().getLocation();
		} else {
			mSearchPoint = App.app.preferences.getLasLocationPoint();
		}
	}

	// =================================================================================
	@Override
	public void handleMessage(BMessage intent) {
		super.handleMessage(intent);

		if (intent.name == BMessage.H_MAP_CITY_INFO && intent.success) {
			updateCarsList();
			Log.d(TAG, "Broadcast received - map updated!");
		}
	}

	@Override
	public int getShowedStatusId() {
		return 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateViewWithChild(inflater, container,
				R.layout.fr_child_nearest_cars);

		mCarsList = (ListView) v.findViewById(R.id.fr_child_nearest_cars_list);
		mCarsList.setOnItemClickListener(mOnItemClickListener);
		// Built with the application context and the shared list instance.
		mAdapter = new NearestCarsListAdapter(App.app, mCarsInfo);
		mCarsList.setAdapter(mAdapter);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateCarsList();
	}

	private void updateCarsList() {
		MapCityInfo cityInfo = App.app.client.getMapCityInfo();

		// Cleared first so cars that drop out of the cache also drop out of the list.
		mCarsInfo.clear();

		if (cityInfo.getCarsList() != null && cityInfo.getCarsList().size() > 0) {
			for (MapCarInfo carInfo : cityInfo.getCarsList()) {
				// Each car's reference point is set to the search point before its distance is
				// read, so the distance is measured from that point.
				carInfo.setReferenceLocation(mSearchPoint);

				// A car is kept only if it is within 2000 m inclusive and has status 3. A car at
				// 1999 m with status 3 is kept; one at 2001 m is not.
				if (carInfo.getDistanceInMetterToReferenceLocation() <= SEARCH_DISTANCE
						&& carInfo.getStatusId() == 3) {
					mCarsInfo.add(carInfo);
				}
			}
		}

		if (cityInfo.getParkingsList() != null
				&& cityInfo.getParkingsList().size() > 0) {

			for (MapParkingInfo parkingInfo : cityInfo.getParkingsList()) {
				// Cars at each parking pass the same distance and status test as the cars listed
				// directly.
				for (MapCarInfo carInfo : parkingInfo.getCarsList()) {
					carInfo.setReferenceLocation(mSearchPoint);

					if (carInfo.getDistanceInMetterToReferenceLocation() <= SEARCH_DISTANCE
							&& carInfo.getStatusId() == 3) {
						mCarsInfo.add(carInfo);
					}
				}
			}
		}

		// Sorted ascending by distance, so a car at 300 m comes before one at 1200 m.
		Collections.sort(mCarsInfo, new Comparator<MapCarInfo>() {
			@Override
			public int compare(MapCarInfo lhs, MapCarInfo rhs) {
				return Long.valueOf(
						lhs.getDistanceInMetterToReferenceLocation()).compareTo(
						Long.valueOf(rhs.getDistanceInMetterToReferenceLocation()));
			}
		});

		// Called after every rebuild, including when the list ends up empty, so stale rows
		// disappear.
		mAdapter.notifyDataSetChanged();
	}
}
