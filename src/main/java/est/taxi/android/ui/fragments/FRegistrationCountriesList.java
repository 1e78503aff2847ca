/*
 * Shows all countries as a searchable list and passes the tapped country, together with the flow
 * id, to the activity's cities list. onCreateView wires the search box, clear button and list, and
 * hides the back button outside the settings flow. initCountryData then sends the country list
 * request (plus a geocoder request in that flow) and builds the adapter over mCountriesList.
 * handleMessage refills the list on the countries reply and re-sorts it on the geocoder reply; in
 * both cases sortAndCheckCountries moves the location country to the front.
 */
package est.taxi.android.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.CountriesListAdapter;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FRegistrationCountriesList extends FBaseFragment {

    private static final String TAG = "CountriesListFragment";

    private static final String EXTRA_APP_FLOW = "est.EXTRA_APP_FLOW";

    public FRegistrationCountriesList(int flowId) {
        mFlowId = flowId;
    }

    /**
     * Flow ids also read by FRegistrationCitiesList, where they decide what a tapped city does.
     */
    public static final int FLOW_FROM_SETTINGS = 1;
    public static final int FLOW_FROM_REGSITRATION = 2;
    public static final int FLOW_FROM_PASS_REGSITRATION = 3;

    private GeocoderInfo mCurrentPositionInfo;

    private EstCountry mDeviceProfileCountry;

    private ArrayList<EstCountry> mCountriesList = new ArrayList<EstCountry>();

    private CountriesListAdapter mAdapter;

    private EditText mSearchEditText;
    private ImageView mClearSearch;

    private ListView mCountryListView;
    /**
     * The constructor always overwrites this -1.
     */
    private int mFlowId = -1;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (arg0 == mCountryListView) {
                // The flow id is passed on unchanged, so the cities list behaves according to the
                // flow this list was opened with.
                getActivity().showCitiesList(mAdapter.getItem(arg2), mFlowId, FRegistrationCountriesList.this);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mClearSearch) {
                mSearchEditText.setText("");
            }
        }
    };

    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mAdapter.getFilter().filter(s);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, R.layout.fr_country_list);

        mSearchEditText = (EditText) v.findViewById(R.id.fr_country_list_search);
        mSearchEditText.addTextChangedListener(mSearchWatcher);

        mClearSearch = (ImageView) v.findViewById(R.id.fr_country_list_clear);
        mClearSearch.setOnClickListener(mOnClickListener);

        mCountryListView = (ListView) v.findViewById(R.id.fr_country_list_view);
        mCountryListView.setOnItemClickListener(mOnItemClickListener);

        // The back button is hidden in every flow except the settings flow.
        if (mFlowId != FLOW_FROM_SETTINGS) {
            hideMenuBackButton();
        }

        initCountryData();

        return v;
    }

    private void initCountryData() {
        // Progress is hidden again only when the countries reply arrives.
        showProgress();
        startNetworkService(RequestIntentBuilder.requestCountryList(getActivity()));
        if (mFlowId == FLOW_FROM_SETTINGS) {
            mDeviceProfileCountry = null;
            mCurrentPositionInfo = App.app.client.getGeocoderInfo();
            Location current = App.app.preferences.getLasLocationPoint();
            // Double.MIN_VALUE coordinates mark an unknown location
            if (current != null && !Double.valueOf(current.getLatitude()).equals(Double.MIN_VALUE) && !Double.valueOf(current.getLongitude()).equals(Double.MIN_VALUE)) {
                // If either coordinate equals the marker, no request is sent and the cached info
                // from App.app.client is used.
                startNetworkService(RequestIntentBuilder.requestGeocoderInfo(getActivity(), current));
            }
        } else {
            mDeviceProfileCountry = null;
            mCurrentPositionInfo = null;
        }
        loadListData();
    }

    @Override
    public void handleMessage(BMessage message) {
        // Returns early when the fragment has no activity, because the Toast calls below need one.
        if (getActivity() == null)
            return;

        if (message.name == BMessage.H_EST_COUNTRY_LIST) {
            if (CommonUtil.isRequestResultOK(message)) {
                mCountriesList.clear();
                mCountriesList.addAll(App.app.client.getCountryList().getCountryList());
                mAdapter.notifyDataSetChanged();
                sortAndCheckCountries();
                mAdapter.notifyDataSetChanged();
                Log.d(TAG, "Broadcast received - list updated!");
            } else if (message.error != null) {
                Toast.makeText(getActivity(), message.error, Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure, so a failed request still removes the progress
            // indicator.
            hideProgress();
        } else if (message.name == BMessage.H_GEOCODER_INFO) {
            if (CommonUtil.isRequestResultOK(message)) {
                mCurrentPositionInfo = App.app.client.getGeocoderInfo();
                mAdapter.notifyDataSetChanged();
                sortAndCheckCountries();
                mAdapter.notifyDataSetChanged();
                Log.d(TAG, "Broadcast received - list updated!");
            }
        }
    }

    private Comparator<EstCountry> selectedFirstComparator = new Comparator<EstCountry>() {

        @Override
        public int compare(EstCountry lhs, EstCountry rhs) {
            // Arguments are reversed so that true sorts before false.
            return Boolean.valueOf(rhs.isSelectedCountry()).compareTo(Boolean.valueOf(lhs.isSelectedCountry()));
        }
    };

    private Comparator<EstCountry> locatedFirstComparator = new Comparator<EstCountry>() {

        @Override
        public int compare(EstCountry lhs, EstCountry rhs) {
            return Boolean.valueOf(rhs.isLocationCountry()).compareTo(Boolean.valueOf(lhs.isLocationCountry()));
        }
    };

    /**
     * Unlike the cities list, the location flag is only ever set here, so a country marked once
     * stays marked after later geocoder replies. The two stable sorts put selected countries first
     * and location countries next; example: [A, B(loc)] becomes [B, A].
     */
    private void sortAndCheckCountries() {
        for (EstCountry country : mCountriesList) {
            if (mCurrentPositionInfo != null && country.getCountryId() == mCurrentPositionInfo.getOraCountryId()) {
                country.setAsLocationCountry(true);
            }
            if (mDeviceProfileCountry != null && country.getCountryId() == mDeviceProfileCountry.getCountryId()) {
                country.setAsSelectedCountry(true);
            }
        }

        Collections.sort(mCountriesList, locatedFirstComparator);
        Collections.sort(mCountriesList, selectedFirstComparator);
    }

    private void loadListData() {

        // The adapter wraps mCountriesList itself, so handleMessage updates it in place and only
        // needs to notify the adapter.
        mAdapter = new CountriesListAdapter(getActivity(), mCountriesList);
        mCountryListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    int getBehavior() {
        return BEH_NONE;
    }
}
