/*
 * Shows the waiting car with a large plate image, a call-driver area and a show-on-map button.
 * Order fields fill the name, plate and call area once, at view creation. The map button's
 * visibility follows cached car info from App.app.client, re-read at creation, on each resume and
 * on each successful H_MAP_CAR_INFO message. Clicks use the phone number and car info those fill
 * methods last stored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.DrawingUtils;

public class FWorkOrderCarIsWaiting extends FWorkOrder {
	private static final String TAG = "CarIsWaitingFragment";

	/**
	 * A whole clickable layout rather than a button; it is set GONE when the order has no driver
	 * phone.
	 */
	private LinearLayout mCallDriverArea;
	private ImageButton mShowDriverOnMap;

	/**
	 * Replaced on each refresh; its location is where the map centres on click.
	 */
	private MapCarInfo mSelectedCarInfo;
	private String mDriverPhoneNumber;

	private ImageView mCarNumberLarge;
	private ImageView mCarImageLarge;
	private TextView mCarName;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// =================================================================================
		@Override
		public void onClick(View v) {
			if (v == mCallDriverArea) {
				BaseAppUtils.callPhoneNumber(getActivity(), mDriverPhoneNumber);
			} else if (v == mShowDriverOnMap) {
				moveCenterMapToLocation(mSelectedCarInfo.getLocation());
			}
		}
	};

	@Override
	public int getShowedStatusId() {
		return 7;
	}

	public FWorkOrderCarIsWaiting(PsgrOrder targetOrder) {
		super(targetOrder);
	}

	// =================================================================================
	@Override
	public void handleMessage(BMessage intent) {
		super.handleMessage(intent);

		// A failed car-info message leaves the map button as it was.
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
				R.layout.fr_child_car_is_waiting);

		mCarName = (TextView) v
				.findViewById(R.id.fr_child_car_is_waiting_car_name);
		mCarImageLarge = (ImageView) v
				.findViewById(R.id.fr_child_car_is_waiting_car_image);
		mCarNumberLarge = (ImageView) v
				.findViewById(R.id.fr_child_car_is_waiting_car_number_big);
		mCallDriverArea = (LinearLayout) v
				.findViewById(R.id.fr_child_car_is_waiting_call_driver);
		mCallDriverArea.setOnClickListener(mOnClickListener);

		mShowDriverOnMap = (ImageButton) v
				.findViewById(R.id.fr_child_car_is_waiting_show_car_on_map);
		mShowDriverOnMap.setOnClickListener(mOnClickListener);

		// Order data first, then cached car data; both rely on the views bound above.
		initInfoWithOrderData();
		updateInfoWithExternalData();
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateInfoWithExternalData();
	}

	// =================================================================================
	private void updateInfoWithExternalData() {
		// Looked up by car number and used without a null check, so the client must return an
		// empty object rather than null.
		mSelectedCarInfo = App.app.client.getMapCarInfo(mCurrentOrder.getCarNumber());
		if (mSelectedCarInfo.isEmptyJSONObject() == false) {
			// The pickup becomes the reference point when both sides have locations, though this
			// screen shows no distance text.
			if (mCurrentOrder.getAddressFrom().hasLocation()
					&& mSelectedCarInfo.hasLocation()) {
				mSelectedCarInfo.setReferenceLocation(mCurrentOrder
						.getAddressFrom().getLocation());
			}
			// Here the button is hidden again when the car has no location; an empty car info
			// leaves it unchanged.
			if (mSelectedCarInfo.hasLocation()) {
				mShowDriverOnMap.setVisibility(View.VISIBLE);
			} else {
				mShowDriverOnMap.setVisibility(View.GONE);
			}
		}
	}

	// =================================================================================
	private void initInfoWithOrderData() {
		// A null or empty order leaves every view at its layout default.
		if (mCurrentOrder != null && !mCurrentOrder.isEmptyJSONObject()) {
			if (mCurrentOrder.getDriverPhoneNumber() != null
					&& mCurrentOrder.getDriverPhoneNumber().trim().length() > 0) {
				mDriverPhoneNumber = mCurrentOrder.getDriverPhoneNumber();
				mCallDriverArea.setVisibility(View.VISIBLE);
			} else {
				mCallDriverArea.setVisibility(View.GONE);
			}

			if (mCurrentOrder.getCarNumber() != null
					&& mCurrentOrder.getCarNumber().trim().length() > 0) {
				// Draws the large plate variant from the trimmed number.
				Bitmap carNumberImage = DrawingUtils.getBigCarNumberImage(
						getActivity(), mCurrentOrder.getCarNumber().trim());
				mCarNumberLarge.setImageBitmap(carNumberImage);
			}

			// A space goes before the colour only when the colour is non-blank, so Sedan with a
			// blank colour shows just Sedan.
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
