/*
 * Shows the taxi services of one city. onCreateView requests the city's services info and binds an
 * adapter over mServicesArrayList. When the H_CITY_SERVICES_INFO reply arrives, handleMessage
 * refills that same list in place, notifies the adapter and shows the city name. Tapping a row
 * opens its details, and tapping a row's call icon dials the service's first phone.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.TaxiListAdapter;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;

public class FTaxiCatalog extends FBaseFragment {

  private static final String EXTRA_CITY_ID = "est.CITY_ID";

  private static final String TAG = "TaxiCatalogFragment";

  private ListView mTaxiServiceListView;

  /**
   * This list instance is shared with the adapter, so it is refilled with clear and addAll rather
   * than replaced. A new list would not be seen by the adapter.
   */
  private ArrayList<TaxiServiceInfo> mServicesArrayList = new ArrayList<TaxiServiceInfo>();
  private TaxiListAdapter mAdapter;

  /**
   * City whose services are requested. It is passed to the request and used again to read the
   * cached reply.
   */
  private long mCityId = 0;

  private TextView mCityName;
  private CityServicesInfo mCityServicesInfo;

  public FTaxiCatalog(long cityId) {
    mCityId = cityId;
  }

  @Override
  public void handleMessage(BMessage intent) {
    if (intent.name == BMessage.H_CITY_SERVICES_INFO) {
      hideProgress();
      if (CommonUtil.isRequestResultOK(intent)) {
        mCityServicesInfo = App.app.client.getCityServicesInfo(mCityId);
        mServicesArrayList.clear();
        mServicesArrayList.addAll(mCityServicesInfo.getServicesInfo());
        // mAdapter is created in loadListData, which onCreateView calls after starting the
        // request.
        mAdapter.notifyDataSetChanged();
        loadCityName();
      } else {
        // On failure, a toast appears only when the reply carries error text. Otherwise nothing is
        // shown.
        if (intent.error != null) {
          Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = onCreateView(inflater, container, R.layout.fr_taxi_catalog);
    mCityName = (TextView) v.findViewById(R.id.fr_taxi_catalog_city_name);
    mTaxiServiceListView = (ListView) v.findViewById(R.id.fr_taxi_catalog_list);
    mTaxiServiceListView.setOnItemClickListener(mOnItemClickListener);
    startNetworkService(RequestIntentBuilder.requestCityServicesInfo(getActivity(), mCityId));
    showProgress();
    loadListData();

    return v;
  }

  private void loadCityName() {
    // The name view is left unchanged until services info with a non-null city name is loaded.
    if (mCityServicesInfo != null && mCityServicesInfo.getCityName() != null) {
      mCityName.setText(mCityServicesInfo.getCityName());
    }
  }

  private void loadListData() {
    mAdapter = new TaxiListAdapter(getActivity(), mCallIconClickListener, mServicesArrayList);
    mTaxiServiceListView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  int getBehavior() {
    return BEH_SLIDING_ENABLED;
  }

  private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
      // The row position indexes mCityServicesInfo's services list, which is the same order the
      // adapter was filled from. This needs the reply to have arrived.
      getActivity().showTaxiServiceDetails(mCityServicesInfo.getServicesInfo().get(arg2), FTaxiCatalog.this);
    }
  };

  private TaxiListAdapter.OnCallIconClickListener mCallIconClickListener = new TaxiListAdapter.OnCallIconClickListener() {

    @Override
    public void onCallIconClick(int position) {
      TaxiServiceInfo service = mCityServicesInfo.getServicesInfo().get(position);
      // Only the first phone's raw number is dialled, and nothing happens when the service has no
      // phones.
      if (service.getServicePhones() != null && service.getServicePhones().size() > 0) {
        BaseAppUtils.callPhoneNumber(getActivity(), service.getRawPhone(0));
      } 
    }
  };

}
