/*
 * Lets the user choose the default taxi service for a city from the passenger profiles the client
 * holds for it. Creating the view binds an adapter to the fragment's own profile list, shows
 * progress and requests the profiles for the city's main id, and the reply triggers a reload of
 * that list from the client. Tapping a profile remembers it and asks the server to make its taxi
 * the city default. When that succeeds the profile is stored as current, the client is
 * re-initialised and the app restarts, while failures hide the progress and show the error text.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.ProfilesListAdapter;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.GAnalyticsSender;

import java.util.ArrayList;

public class ServicesListFragment extends FBaseFragment {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String TAG = "ServicesListFragment";

    private static final String EXTRA_CITY = "est.EXTRA_CITY";

    // ===========================================================
    // Fields
    // ===========================================================

    private EstCity mSelectedCity;

    private ListView mProfilesListView;
    private ProfilesListAdapter mAdapter;

    /**
     * Holds the tapped profile from the click until the set-default reply arrives; a second tap
     * before the reply replaces it, so the last tapped profile is the one saved.
     */
    private PassengerProfile mProfileToSelect;

    private ArrayList<PassengerProfile> mProfilesList = new ArrayList<PassengerProfile>();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (arg0 == mProfilesListView) {
                mProfileToSelect = mAdapter.getItem(arg2);

                showProgress();
                startNetworkService(RequestIntentBuilder.setDefaultTaxiServiceForCity(getActivity(),
                        mProfileToSelect.getCityId(), mProfileToSelect.getTaxiId()));
            }
        }

    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public ServicesListFragment(EstCity city) {
        // The city must not be null, since onCreateView and handleMessage both call getMainCityId
        // on it.
        mSelectedCity = city;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void handleMessage(BMessage mes) {
        // The profiles reply always hides the progress, whether it succeeded or not.
        if (mes.name == BMessage.H_GET_TAXIS) {
            hideProgress();

            if (CommonUtil.isRequestResultOK(mes)) {
                ArrayList<PassengerProfile> profilesForCurrentCity = App.app.client.getPassengerProfilesForCity(mSelectedCity
                        .getMainCityId());

                // A null or empty result leaves the list as it was, so if three profiles are
                // listed and the reply yields none, those three stay visible.
                if (profilesForCurrentCity != null && profilesForCurrentCity.size() > 0) {
                    mProfilesList.clear();
                    mProfilesList.addAll(profilesForCurrentCity);
                    mAdapter.notifyDataSetChanged();
                }

                Log.d(TAG, "Broadcast received - list updated!");
            } else if (mes.error != null) {
                Toast.makeText(getActivity(), mes.error, Toast.LENGTH_SHORT).show();
            }
        } else if (mes.name == BMessage.H_PSGR_SET_DEFAULT_TAXI) {
            // On failure the progress is hidden here and the method returns, so the remembered
            // profile is never saved.
            if (!CommonUtil.isRequestResultOK(mes)) {
                hideProgress();
                if (mes.error != null) {
                    Toast.makeText(getActivity(), mes.error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The profile is saved and the client re-initialised before the restart. If either
            // step throws, the exception goes to analytics, the progress is hidden and the
            // restart is skipped.
            try {
                App.app.preferences.setCurrentPassengerProfile(mProfileToSelect);
                App.app.client.init();
                hideProgress();

                BaseAppUtils.restartApplication(getActivity());
            } catch (Exception e) {
                GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
                hideProgress();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, R.layout.fr_services_list);

        mProfilesListView = (ListView) v.findViewById(R.id.fr_services_list_view);
        mProfilesListView.setOnItemClickListener(mOnItemClickListener);

        // The adapter is bound to the list before the request is sent, so the reply handler can
        // notify it.
        loadListData();

        showProgress();
        startNetworkService(RequestIntentBuilder.requestProfiles(getActivity(), mSelectedCity.getMainCityId()));

        return v;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void loadListData() {
        mAdapter = new ProfilesListAdapter(getActivity(), mProfilesList);
        mProfilesListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
