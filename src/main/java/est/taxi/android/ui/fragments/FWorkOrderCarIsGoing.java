/*
 * Shows the driver and car assigned to an order while the car is on its way. Order fields fill the
 * car name, plate image and call button once. Cached car info from App.app.client fills the
 * distance, driver name and service name, and is re-read at view creation, on every resume and on
 * each successful H_MAP_CAR_INFO message in handleMessage. The views must therefore be bound in
 * onCreateView before any of these refreshes run. The click listener reads mSelectedCarInfo and
 * mDriverPhoneNumber, whichever values those fill methods last stored.
 */
package est.taxi.android.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.DrawingUtils;

public class FWorkOrderCarIsGoing extends FWorkOrder {
	private static final String TAG = "CarIsGoingFragment";

	/**
	 * Replaced on each refresh from the client cache; the show-on-map click reads its location.
	 */
	private MapCarInfo mSelectedCarInfo;
	/**
	 * Set only when the order has a non-blank driver phone; it stays null otherwise, and the call
	 * button is then set GONE.
	 */
	private String mDriverPhoneNumber;

	private TextView mDistanceToCar;
	private ImageButton mShowCarOnMap;

	private ImageView mDriverAvatarImage;
	private TextView mDriverName;
	private TextView mTaxiServiceName;
	private ImageButton mCallDriver;

	private ImageView mCarImage;
	private TextView mCarName;
	private ImageView mCarNumber;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// =================================================================================
		@Override
		public void onClick(View v) {
			if (v == mShowCarOnMap) {
				moveCenterMapToLocation(mSelectedCarInfo.getLocation());
			} else if (v == mCallDriver) {
				BaseAppUtils.callPhoneNumber(getActivity(), mDriverPhoneNumber);
			}
		}
	};

	public FWorkOrderCarIsGoing(PsgrOrder targetOrder) {
		super(targetOrder);
	}

	@Override
	public int getShowedStatusId() {
		return 4;
	}

	@Override
	public void handleMessage(BMessage intent) {
		super.handleMessage(intent);

		// Only successful car-info messages refresh the screen; a failed one leaves the last shown
		// values in place.
		if (intent.name == BMessage.H_MAP_CAR_INFO && intent.success) {
			updateInfoWithExternalData();
			Log.d(TAG, "Broadcast received - car & driver info updated!");
		}
	}

	// =================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateViewWithChild(inflater, container,
				R.layout.fr_child_car_selected);

		mCarImage = (ImageView) v.findViewById(R.id.ad_car_row_car_image);
		mCarName = (TextView) v.findViewById(R.id.ad_car_row_car_name);
		mCarNumber = (ImageView) v.findViewById(R.id.ad_car_row_car_number);

		mDistanceToCar = (TextView) v
				.findViewById(R.id.ad_car_row_ditance_to_car);
		mShowCarOnMap = (ImageButton) v.findViewById(R.id.ad_car_row_location);
		mShowCarOnMap.setOnClickListener(mOnClickListener);

		mDriverAvatarImage = (ImageView) v
				.findViewById(R.id.ad_driver_row_avatar_image);
		mDriverName = (TextView) v
				.findViewById(R.id.ad_driver_row_driver_name);
		mTaxiServiceName = (TextView) v
				.findViewById(R.id.ad_driver_row_taxi_service);
		mCallDriver = (ImageButton) v
				.findViewById(R.id.ad_driver_row_call_driver);
		mCallDriver.setOnClickListener(mOnClickListener);

		// Order data fills first, then cached car data; both rely on the views bound above.
		initInfoWithOrderData();
		updateInfoWithExternalData();

		return v;
	}

	// =================================================================================
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the cache on resume so the distance and driver shown match the latest cached
		// car info.
		updateInfoWithExternalData();

	}

	// =================================================================================
	private void updateInfoWithExternalData() {
		// Looked up by the order's car number; the result is used without a null check, so the
		// client must return an object, possibly empty, rather than null.
		mSelectedCarInfo = App.app.client.getMapCarInfo(mCurrentOrder.getCarNumber());
		if (mSelectedCarInfo.isEmptyJSONObject() == false) {
			// The pickup location becomes the reference point, so the distance shown is
			// car-to-pickup; if either side lacks a location, the reference is left as it was.
			if (mCurrentOrder.getAddressFrom().hasLocation()
					&& mSelectedCarInfo.hasLocation()) {
				mSelectedCarInfo.setReferenceLocation(mCurrentOrder
						.getAddressFrom().getLocation());
			}
			// The distance and map button are set only when the car has a location; nothing here
			// hides them again once shown.
			if (mSelectedCarInfo.hasLocation()) {
				mDistanceToCar.setText(String.format(
						getString(R.string.main_distance_pattern),
						mSelectedCarInfo.getDistanceToReferenceLocation()));
				mShowCarOnMap.setVisibility(View.VISIBLE);
			}

			mDriverName.setText(mSelectedCarInfo.getDriverName());
			// The organization name is wrapped in double quotes, so a name Alpha is shown as
			// "Alpha".
			mTaxiServiceName.setText("\""
					+ mSelectedCarInfo.getOrganizationName() + "\"");
		}
	}

	// =================================================================================
	private void initInfoWithOrderData() {
		// A null or empty order skips all of this, leaving the layout's defaults in place.
		if (mCurrentOrder != null && !mCurrentOrder.isEmptyJSONObject()) {
			if (mCurrentOrder.getDriverPhoneNumber() != null
					&& mCurrentOrder.getDriverPhoneNumber().trim().length() > 0) {
				mDriverPhoneNumber = mCurrentOrder.getDriverPhoneNumber();
				mCallDriver.setVisibility(View.VISIBLE);
			} else {
				mCallDriver.setVisibility(View.GONE);
			}

			if (mCurrentOrder.getCarNumber() != null
					&& mCurrentOrder.getCarNumber().trim().length() > 0) {
				// The number is trimmed before drawing, so surrounding spaces never reach the
				// small plate image.
				Bitmap carNumberImage = DrawingUtils.getSmallCarNumberImage(
						getActivity(), mCurrentOrder.getCarNumber().trim());
				mCarNumber.setImageBitmap(carNumberImage);
			}

			// A space goes before the colour only when the colour is non-blank. Name Sedan with
			// colour white gives Sedan white, and a blank colour gives just Sedan. A blank name
			// with a colour gives a leading space.
			StringBuilder fullName = new StringBuilder();
			if (mCurrentOrder.getCarName() != null
					&& mCurrentOrder.getCarName().trim().length() > 0) {
				fullName.append(mCurrentOrder.getCarName());
			}
			if (mCurrentOrder.getCarColor() != null
					&& mCurrentOrder.getCarColor().trim().length() > 0) {
				fullName.append(" ");
				fullName.append(mCurrentOrder.getCarColor());
			}
			mCarName.setText(fullName.toString());
		}
	}
}
