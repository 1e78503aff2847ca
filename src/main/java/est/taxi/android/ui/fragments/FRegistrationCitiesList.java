/*
 * Shows the cities of one country as a searchable list and, when a city is tapped, sets a
 * passenger profile for it and restarts the app, or asks the activity for the services list.
 * onCreateView wires the search box, clear button and list, then initCityData sends the cities
 * request (and, in the FLOW_FROM_SETTINGS flow, a geocoder request for the last location) and
 * builds the adapter over mCitiesList. handleMessage takes the network replies: the cities reply
 * refills mCitiesList, the geocoder reply refreshes mCurrentPositionInfo, and both re-run
 * sortAndCheckCities. A tap on a supported city either stores a profile directly or requests that
 * city's profiles; the profiles reply then picks one and restarts.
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
import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.CitiesListAdapter;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FRegistrationCitiesList extends FBaseFragment {

    private static final String TAG = "CitiesListFragment";

    private static final String EXTRA_COUNTRY = "est.EXTRA_COUNTRY";
    private static final String EXTRA_APP_FLOW = "est.EXTRA_APP_FLOW";

    /**
     * Both values must be set before onCreateView, because initCityData reads the country id and
     * the flow id, and the tap handler branches on the flow id.
     */
    public FRegistrationCitiesList(EstCountry country, int flowId) {
        mSelectedCountry = country;
        mFlowId = flowId;
    }

    /**
     * Shared with the adapter, which wraps this same list; handleMessage clears and refills it in
     * place and sortAndCheckCities reorders it, so the adapter never has to be replaced.
     */
    private ArrayList<EstCity> mCitiesList = new ArrayList<EstCity>();

    private CitiesListAdapter mAdapter;

    private int mFlowId;

    /**
     * Geocoder result for the device position; while it is null, no city is marked as the location
     * city.
     */
    private GeocoderInfo mCurrentPositionInfo;

    private EstCountry mSelectedCountry;

    private EditText mCitySearchEditText;
    private ImageView mClearSearch;

    private ListView mCitiesListView;

    /**
     * Holds the city id of the current passenger profile, compared with getCityId; 0 means no city
     * is marked as selected.
     */
    private long mDeviceProfileCityName;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Unsupported cities always get a non-Est profile. Otherwise
            // FLOW_FROM_PASS_REGSITRATION stores an intro profile. In the settings flow, a device
            // profile that is not activated also gets an intro profile, an EST_CITY_PROFILE opens
            // the services list, and any other profile type fetches the city's profiles. Every
            // other flow fetches the city's profiles.
            if (arg0 == mCitiesListView) {
                // The item comes from the adapter, not from mCitiesList, so the position refers to
                // what the adapter currently shows.
                EstCity city = mAdapter.getItem(arg2);
                if (city.isSupported()) {
                    if (mFlowId == FRegistrationCountriesList.FLOW_FROM_PASS_REGSITRATION) {
                        loginWithPassProfile(city);
                    } else if (mFlowId == FRegistrationCountriesList.FLOW_FROM_SETTINGS) {
                        if (!App.app.preferences.isDeviceProfileActivated()) {
                            loginWithPassProfile(city);
                        } else {
                            if (App.app.preferences.getCurrentPassengerProfile().getProfileTypeId() == PassengerProfile.EST_CITY_PROFILE) {
                                getActivity().showServicesList(city, FRegistrationCitiesList.this);
                            } else {
                                loginWithDefaultProfileForCity(city);
                            }
                        }
                    } else {
                        loginWithDefaultProfileForCity(city);
                    }
                } else {
                    // unsupported city: switch to a non-Est profile for it
                    loginInNonEstCity(city);
                }
            }
        }
    };

    /**
     * Stores the city's www id and NOT_EST_CITY_PROFILE as the current profile, then restarts the
     * app with it.
     */
    private void loginInNonEstCity(EstCity city) {
        PassengerProfile temp = new PassengerProfile((String) null);
        temp.setCityId(city.getCityWwwId());
        temp.setCityName(city.getCityName());
        temp.setProfileType(PassengerProfile.NOT_EST_CITY_PROFILE);
        App.app.preferences.setCurrentPassengerProfile(temp);
        BaseAppUtils.restartApplication(getActivity());
    }

    /**
     * Only sends the profiles request; the profile is chosen when H_GET_TAXIS arrives in
     * handleMessage, which reads mSelectedCity, so the field must be set here first. Progress
     * stays visible until that reply.
     */
    private void loginWithDefaultProfileForCity(EstCity city) {
        showProgress();
        mSelectedCity = city;
        startNetworkService(RequestIntentBuilder.requestProfiles(getActivity(), city.getMainCityId()));
    }

    /**
     * Same as loginInNonEstCity but stores getCityId rather than the www id, and INTRO_PROFILE as
     * the type.
     */
    private void loginWithPassProfile(EstCity city) {
        PassengerProfile temp = new PassengerProfile((String) null);
        temp.setCityId(city.getCityId());
        temp.setCityName(city.getCityName());
        temp.setProfileType(PassengerProfile.INTRO_PROFILE);
        App.app.preferences.setCurrentPassengerProfile(temp);
        BaseAppUtils.restartApplication(getActivity());
    }

    /**
     * City awaiting its profiles reply; until a tap reaches loginWithDefaultProfileForCity it is
     * null, and a profiles reply is then ignored.
     */
    private EstCity mSelectedCity;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mClearSearch) {
                mCitySearchEditText.setText("");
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
            // Each edit re-filters the adapter with the whole current text, so clearing the box
            // restores the full list.
            mAdapter.getFilter().filter(s);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, R.layout.fr_city_list);

        mCitySearchEditText = (EditText) v.findViewById(R.id.fr_city_list_search);
        mCitySearchEditText.addTextChangedListener(mSearchWatcher);
        mClearSearch = (ImageView) v.findViewById(R.id.fr_city_list_clear);
        mClearSearch.setOnClickListener(mOnClickListener);

        mCitiesListView = (ListView) v.findViewById(R.id.fr_city_list_view);
        mCitiesListView.setOnItemClickListener(mOnItemClickListener);

        initCityData();

        return v;
    }

    /**
     * The cached geocoder info and the profile's city id are read before any reply arrives, so the
     * first cities reply can already mark the location and selected cities. A fresh geocoder
     * request goes out only when a last location is known.
     */
    private void initCityData() {
        if (mFlowId == FRegistrationCountriesList.FLOW_FROM_SETTINGS) {
            mCurrentPositionInfo = App.app.client.getGeocoderInfo();
            mDeviceProfileCityName = App.app.preferences.getCurrentPassengerProfile().getCityId();
            Location current = App.app.preferences.getLasLocationPoint();
            // Double.MIN_VALUE coordinates mark an unknown location
            if (current != null && !Double.valueOf(current.getLatitude()).equals(Double.MIN_VALUE) && !Double.valueOf(current.getLongitude()).equals(Double.MIN_VALUE)) {
                startNetworkService(RequestIntentBuilder.requestGeocoderInfo(getActivity(), current));
            }
        } else {
            // Outside the settings flow nothing is pre-marked, so the list stays in server order.
            mDeviceProfileCityName = 0;
            mCurrentPositionInfo = null;
        }
        startNetworkService(RequestIntentBuilder.requestCitiesList(getActivity(), mSelectedCountry.getCountryId()));
        // Must run after the view lookups above, because it sets the adapter on mCitiesListView
        // and handleMessage relies on mAdapter.
        loadListData();
        showProgress();
    }

    @Override
    public void handleMessage(BMessage message) {
        // Progress is hidden on success and failure alike. The list is cleared before the cached
        // response is read, so a null or empty response leaves it empty.
        if (message.name == BMessage.H_EST_CITIES_LIST) {
            hideProgress();
            if (CommonUtil.isRequestResultOK(message)) {
                mCitiesList.clear();
                // The data is read from the client's cache by country id, not from the message
                // itself.
                EstCityListResponse response = App.app.client.getCityList(mSelectedCountry.getCountryId());
                if (response == null || response.isEmptyJSONObject())
                    return;
                mCitiesList.addAll(response.getCitiesList());
                if (mCitiesList.size() == 0)
                    return;
                mAdapter.notifyDataSetChanged();
                sortAndCheckCities();
                mAdapter.notifyDataSetChanged();
            } else if (message.error != null) {
                Toast.makeText(getActivity(), message.error, Toast.LENGTH_SHORT).show();
            }
        } else if (message.name == BMessage.H_GEOCODER_INFO) {
            if (CommonUtil.isRequestResultOK(message)) {
                mCurrentPositionInfo = App.app.client.getGeocoderInfo();
                mAdapter.notifyDataSetChanged();
                sortAndCheckCities();
                mAdapter.notifyDataSetChanged();
                Log.d(TAG, "Broadcast received - list updated!");
            }
        } else if (message.name == BMessage.H_GET_TAXIS) {
            if (CommonUtil.isRequestResultOK(message)) {
                if (mSelectedCity != null) {
                    // Uses the same main city id that loginWithDefaultProfileForCity sent in the
                    // request.
                    ArrayList<PassengerProfile> profiles = App.app.client.getPassengerProfilesForCity(mSelectedCity.getMainCityId());
                    if (profiles != null && profiles.size() > 0) {
                        // prefer the default profile, otherwise take the first one
                        for (PassengerProfile p : profiles) {
                            // Example: profiles [A, B(default)] stores B; profiles [A, B] with no
                            // default falls through and stores A.
                            if (p.isDefault()) {
                                App.app.preferences.setCurrentPassengerProfile(p);
                                BaseAppUtils.restartApplication(getActivity());
                                return;
                            }
                        }
                        App.app.preferences.setCurrentPassengerProfile(profiles.get(0));
                        BaseAppUtils.restartApplication(getActivity());
                        return;
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.registration_zero_profiles_found), Toast.LENGTH_LONG).show();
                        hideProgress();
                    }

                }
                // Also reached when mSelectedCity is null or when no profiles were found.
                Log.d(TAG, "Broadcast received - list updated!");
            } else {
                hideProgress();
                if (message.error != null) {
                    Toast.makeText(getActivity(), message.error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Compares rhs to lhs so that true sorts before false, since Boolean orders false below true.
     */
    private Comparator<EstCity> selectedFirstComparator = new Comparator<EstCity>() {

        @Override
        public int compare(EstCity lhs, EstCity rhs) {
            return Boolean.valueOf(rhs.isSelectedCity()).compareTo(Boolean.valueOf(lhs.isSelectedCity()));
        }
    };

    private Comparator<EstCity> locatedFirstComparator = new Comparator<EstCity>() {

        @Override
        public int compare(EstCity lhs, EstCity rhs) {
            return Boolean.valueOf(rhs.isLocationCity()).compareTo(Boolean.valueOf(lhs.isLocationCity()));
        }
    };

    /**
     * The location flag is reset on every pass, while the selected flag is only ever set. A city
     * counts as the location city if either its id matches the geocoder Ora id or its www id
     * matches the geocoder city id. Collections.sort is stable, so the second sort keeps the
     * location order within each group. Example: [X, Y(loc), Z(sel)] becomes [Y, X, Z] after the
     * first sort and [Z, Y, X] after the second.
     */
    private void sortAndCheckCities() {
        for (EstCity city : mCitiesList) {
            if (mCurrentPositionInfo != null && (city.getCityId() == mCurrentPositionInfo.getCityOraId() || city.getCityWwwId() == mCurrentPositionInfo.getCityId())) {
                city.setAsLocationCity(true);
            } else {
                city.setAsLocationCity(false);
            }
            if (mDeviceProfileCityName > 0 && city.getCityId() == mDeviceProfileCityName) {
                city.setAsSelectedCity(true);
            }
        }

        Collections.sort(mCitiesList, locatedFirstComparator);
        Collections.sort(mCitiesList, selectedFirstComparator);
    }

    private void loadListData() {
        mAdapter = new CitiesListAdapter(getActivity(), mCitiesList);
        mCitiesListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    int getBehavior() {
        return BEH_NONE;
    }
}
