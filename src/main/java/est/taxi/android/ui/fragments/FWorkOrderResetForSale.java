/*
 * Shows an order in the reset-for-sale state and offers two actions on it. Tapping reset sends a
 * reset-for-sale request for the current order and shows progress at once. Tapping cancel first
 * asks for confirmation, and the cancel request is sent only from the dialog's listener. Replies
 * arrive through handleMessage, which always lets the parent class handle the message first, then
 * hides the progress and reports errors for the reset reply.
 */
package est.taxi.android.ui.fragments;

import android.content.DialogInterface;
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
import est.taxi.android.utils.DialogUtil;

public class FWorkOrderResetForSale extends FWorkOrder {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = "ResetForSaleFragment";

    // ===========================================================
    // Fields
    // ===========================================================

    private Button mResetOrder;
    private Button mCancelOrder;

    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with the
     * stored button references, so those fields must be set in onCreateView before any click can
     * arrive.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mResetOrder) {
                startNetworkService(RequestIntentBuilder.resetOrderForSale(getActivity(), mCurrentOrder));
                showProgress();
            } else if (v == mCancelOrder) {
                // The cancel request is not sent here but only from the listener passed to the
                // dialog below, so the order is untouched until that listener runs.
                DialogUtil.showMessageOkCancelDialog(getActivity(), getString(R.string.order_status_want_to_cancel_order), true,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startNetworkService(RequestIntentBuilder.cancelOrder(getActivity(), mCurrentOrder));
                                showProgress();
                            }

                        });
            }
        }
    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public FWorkOrderResetForSale(PsgrOrder order) {
        super(order);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public int getShowedStatusId() {
        // Returns the fixed value 1 for every order, whatever its current state.
        return 1;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void handleMessage(BMessage intent) {
        // The parent class sees every message first, including the ones this class handles below.
        super.handleMessage(intent);

        if (intent.name == BMessage.H_PSGR_RESET_FOR_SALE) {
            hideProgress();

            // A failed reply that has no error text shows nothing beyond hiding the progress.
            if (intent.success) {
                Log.d(TAG, "Broadcast received - list updated!");
            } else if (intent.error != null) {
                Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateViewWithChild(inflater, container, R.layout.fr_child_reset_for_sale);

        mResetOrder = (Button) v.findViewById(R.id.fr_child_reset_for_sale_reset);
        mResetOrder.setOnClickListener(mOnClickListener);

        mCancelOrder = (Button) v.findViewById(R.id.fr_child_reset_for_sale_cancel);
        mCancelOrder.setOnClickListener(mOnClickListener);

        // The sound plays every time the view is created, including when it is rebuilt.
        BaseAppUtils.playNotificationSound(getActivity());

        return v;
    }

}
