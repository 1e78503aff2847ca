/*
 * Asks the passenger whether to keep waiting for a car or cancel the order, and plays the
 * notification sound whenever the view is created. Continue sends a continue-wait request at once.
 * Cancel first shows an OK/Cancel dialog and sends the cancel request only from its confirming
 * handler. Both paths show progress, and handleMessage hides it on the H_PSGR_SET_ORDER_IDLE_TIME
 * reply, toasting any error text.
 */
package est.taxi.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;

public class FWorkOrderContinueWaitForCar extends FWorkOrder {
	private static final String TAG = "ContinueWaitForCarFragment";
	
	private Button mContinueWaiting;
	private Button mCancelOrder;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
// =================================================================================
		@Override
		public void onClick(View v) {
			if (v == mContinueWaiting) {
				Intent intent = RequestIntentBuilder.continueWaitForCar(getActivity(),
						mCurrentOrder);
				startNetworkService(intent);
				// Progress stays up until a matching reply reaches handleMessage.
				showProgress();
			} else if (v == mCancelOrder) {
				// Nothing is sent unless the dialog is confirmed; dismissing it leaves the order
				// untouched.
				DialogUtil.showMessageOkCancelDialog(getActivity(),
						getString(R.string.order_status_want_to_cancel_order),
						true, new DialogInterface.OnClickListener() {
// =================================================================================
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = RequestIntentBuilder.cancelOrder(
										getActivity(), mCurrentOrder);
								startNetworkService(intent);
								showProgress();
							}
						});
			}
		}
	};
	
	public FWorkOrderContinueWaitForCar(PsgrOrder targetOrder) {
		super(targetOrder);
	}

	@Override
	public int getShowedStatusId() {
		return 1;
	}

	// =================================================================================
	@Override
	public void handleMessage(BMessage intent) {
		super.handleMessage(intent);

		// Only this message name hides progress in this class; replies to the cancel request are
		// not matched here.
		if (intent.name == BMessage.H_PSGR_SET_ORDER_IDLE_TIME) {
			hideProgress();

			// Success is judged by CommonUtil.isRequestResultOK rather than intent.success; a
			// failure with no error text shows nothing.
			if (CommonUtil.isRequestResultOK(intent)) {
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
				R.layout.fr_child_continue_wait_for_car);

		mContinueWaiting = (Button) v
				.findViewById(R.id.fr_continue_wait_for_car_wait);
		mContinueWaiting.setOnClickListener(mOnClickListener);
		
		mCancelOrder = (Button) v
				.findViewById(R.id.fr_continue_wait_for_car_cancel);		
		mCancelOrder.setOnClickListener(mOnClickListener);
		
		// Plays on every view creation, so a recreated view, for example after rotation, plays it
		// again.
		BaseAppUtils.playNotificationSound(getActivity());
		return v;
	}
}
