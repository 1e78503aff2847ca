/*
 * Order screen that puts a placeholder child layout inside FWorkOrder's layout and reports -1 as
 * the status it shows. On every resume it sends the current order's JSON to an analytics event.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.R;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.GAnalyticsSender;

public class FWorkOrderBadStatus extends FWorkOrder {

  private static final String TAG = "DummyStatusFragment";

  public FWorkOrderBadStatus(PsgrOrder order) {
    super(order);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateViewWithChild(inflater, container, R.layout.fr_child_dummy);
  }

  @Override
  public int getShowedStatusId() {
    return -1;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Any exception from building the JSON or sending the event is swallowed, so onResume always
    // completes.
    try {
      GAnalyticsSender.dummyStatusShowed(getActivity(), mCurrentOrder.getJSON().toString());
    } catch (Exception e) {
    }
  }

}
