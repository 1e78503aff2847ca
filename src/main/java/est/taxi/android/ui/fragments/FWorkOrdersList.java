/*
 * Shows every passenger order the app client currently holds in a list and opens the tapped one
 * through the host activity. The list contents are one ArrayList owned by this fragment and handed
 * to the adapter, so each refresh clears and refills it in place and then notifies the adapter.
 * Refreshes happen when the view is created, on each resume, and when a successful order update or
 * order deletion message arrives.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.components.CurrentOrdersListAdapter;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;

public class FWorkOrdersList extends FBaseFragment {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = "CurrentOrdersFragment";

    // ===========================================================
    // Fields
    // ===========================================================

    private CurrentOrdersListAdapter mAdapter;

    private ListView mOrdersListView;

    /**
     * The adapter keeps a reference to this list, so it must be changed in place rather than
     * replaced, or the adapter would keep showing the old contents.
     */
    private ArrayList<PsgrOrder> mOrders = new ArrayList<PsgrOrder>();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getActivity().showOrder(mAdapter.getItem(position), FWorkOrdersList.this);
        }
    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public FWorkOrdersList() {
    }

    @Override
    int getBehavior() {
        // Opts this fragment into the base class's sliding behaviour.
        return BEH_SLIDING_ENABLED;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void handleMessage(BMessage intent) {
        // Only successful update or deletion messages refresh the list, and the progress is hidden
        // only in that case.
        if ((intent.name == BMessage.H_PSGR_ORDER
                || intent.name == BMessage.H_PSGR_ORDER_DEL)
                && CommonUtil.isRequestResultOK(intent)) {
            mOrders.clear();
            mOrders.addAll(App.app.client.getAllPsgrOrders());
            mAdapter.notifyDataSetChanged();
            hideProgress();

            Log.d(TAG, "Broadcast received - list updated!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, R.layout.fr_current_orders_list);

        mOrdersListView = (ListView) v.findViewById(R.id.fr_current_orders_list_view);
        mOrdersListView.setOnItemClickListener(mOnItemClickListener);

        ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();

        mOrders.clear();
        mOrders.addAll(orders);
        loadListData();

        return v;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void loadListData() {
        // A new adapter is built each time the view is created, bound to the same mOrders list.
        mAdapter = new CurrentOrdersListAdapter(getActivity(), mOrders);
        mOrdersListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // mAdapter is created in onCreateView, which the fragment lifecycle runs before onResume,
        // so it is non-null here.
        mOrders.clear();
        mOrders.addAll(App.app.client.getAllPsgrOrders());
        mAdapter.notifyDataSetChanged();
    }

}
