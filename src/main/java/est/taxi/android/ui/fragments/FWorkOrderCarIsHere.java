/*
 * Shows the car that has arrived, with a button the passenger presses to say they are coming out.
 * Pressing it first rewrites the local order to status 7, stores it in the client and asks the
 * activity to show it. It then sends a driver-arrive call through the network service and shows
 * progress. handleMessage hides that progress when the H_PSGR_DRIVER_ARRIVE_CALL reply arrives and
 * toasts any error text.
 */
package est.taxi.android.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.DrawingUtils;

public class FWorkOrderCarIsHere extends FWorkOrder {
	private static final String TAG = "CarIsHereFragment";

	private TextView mCarName;
	private ImageView mCarImage;
	private ImageView mCarNumber;

	private Button mImComingButton;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// =================================================================================
		@Override
		public void onClick(View v) {
			if (v == mImComingButton) {
				// The local status change happens before the request is sent, so the stored order
				// is already at status 7 even if the request later fails.
				manuallyUpdateOrderToQuietState();

				Intent intent = RequestIntentBuilder.sendDriverArriveCall(
						getActivity(), mCurrentOrder);
				startNetworkService(intent);
				showProgress();
			}
		}
	};

	@Override
	public int getShowedStatusId() {
		return 3;
	}

	public FWorkOrderCarIsHere(PsgrOrder targetOrder) {
		super(targetOrder);
	}

	// =================================================================================
	@Override
	public void handleMessage(BMessage intent) {
		super.handleMessage(intent);

		// Progress is hidden for any reply to this call, success or failure; a failure that
		// carries no error text shows nothing.
		if (intent.name == BMessage.H_PSGR_DRIVER_ARRIVE_CALL) {
			hideProgress();

			if (intent.success) {
				Log.d(TAG, "Broadcast received - list updated!");
			} else if (intent.error != null) {
				Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// =================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateViewWithChild(inflater, container,
				R.layout.fr_child_car_is_here);

		mCarName = (TextView) v.findViewById(R.id.fr_child_car_is_here_car_name);
		mCarImage = (ImageView) v.findViewById(R.id.fr_child_car_is_here_car_image);
		mCarNumber = (ImageView) v.findViewById(R.id.fr_child_car_is_here_car_number);

		mImComingButton = (Button) v
				.findViewById(R.id.fr_child_car_is_here_comming_button);
		mImComingButton.setOnClickListener(mOnClickListener);
		
		// Car name and plate come only from the order's own fields here.
		initViewsWitOrderRelatedData();
		initViewsWithExternalData();

		return v;
	}

	// =================================================================================
	private void manuallyUpdateOrderToQuietState() {
		// 7 is the same value FWorkOrderCarIsWaiting returns from getShowedStatusId.
		mCurrentOrder.setStatusId(7);
		// The order is stored in the client before the activity is asked to show it, so both work
		// with the same updated order.
		App.app.client.insertPsgrOrder(mCurrentOrder);
		getActivity().showOrder(mCurrentOrder);
	}

	// =================================================================================
	private void initViewsWithExternalData() {

	}

	// =================================================================================
	private void initViewsWitOrderRelatedData() {
		// Name and colour are joined with one space without checking for blanks, so Sedan and
		// white give Sedan white.
		mCarName.setText(mCurrentOrder.getCarName() + " "
				+ mCurrentOrder.getCarColor());

		Bitmap carNumberImage = DrawingUtils.getSmallCarNumberImage(
				getActivity(), mCurrentOrder.getCarNumber());
		mCarNumber.setImageBitmap(carNumberImage);

	}
}
