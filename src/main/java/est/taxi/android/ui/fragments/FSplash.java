/*
 * Runs the startup sequence and picks the passenger profile the app starts with.
 * performLoginProcedure does one of three things. It wipes and restarts the app when the device
 * profile is not activated, reuses a saved profile, or asks the geocoder about the last known
 * location. Each network reply comes back through handleMessage, keyed by the message name. The
 * chain goes geocoder info, then the city list, then the city's profiles, then login.
 * mInfoToCheckForSupporting and mMainSelectedCityId carry results from one step to the next. Most
 * failures along the chain fall back to the country list.
 */
package est.taxi.android.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FSplash extends FBaseFragment {

  private static final String EXTRA_PERFORM_ACTION = "est.PERFORM_ACTION";

  private static final String TAG = "SplashFragment";
  private TextView mStateTextView;

  private TextView mIndicatorTextView;
  private TextView mVersionTextView;

  /**
   * Set only by the constructor and read in onCreateView, where true starts the blinking indicator
   * and the login sequence, and false hides both status views.
   */
  private boolean isNeedToPerformAction = false;

  /**
   * Holds the geocoder result from the H_GEOCODER_INFO reply until the city list arrives. It is
   * set to null once an unsupported city has been stored as the profile.
   */
  private GeocoderInfo mInfoToCheckForSupporting;
  /**
   * Main city id of the matched supported city, read when the profiles reply arrives. It stays 0
   * unless a supported city matched, and 0 routes that reply to the country list.
   */
  private long mMainSelectedCityId;

  FrameLayout flNewVersion;

  public FSplash(boolean performSplashAction) {
    isNeedToPerformAction = performSplashAction;
  }

  @Override
  public void handleMessage(BMessage intent) {
    // Each reply branch hides the progress indicator first, whether the request succeeded or not.
    if (intent.name == BMessage.H_GEOCODER_INFO) {
      hideProgress();
      if (CommonUtil.isRequestResultOK(intent)) {
        GeocoderInfo info = App.app.client.getGeocoderInfo();
        mInfoToCheckForSupporting = info;
        // An empty geocoder object means the location gave no country, so the user chooses one
        // from the list instead.
        if (!mInfoToCheckForSupporting.isEmptyJSONObject()) {
          startNetworkService(RequestIntentBuilder.requestCitiesList(getActivity(), info.getOraCountryId()));
        } else {
          getActivity().showCountriesList(2);
        }
        Log.d(TAG, "Broadcast received - geocode info received");
      } else {
        getActivity().showCountriesList(2);
      }
    } else if (intent.name == BMessage.H_EST_CITIES_LIST) {
      hideProgress();
      if (CommonUtil.isRequestResultOK(intent)) {
        // Guards against a cities reply arriving when no usable geocoder result is held, for
        // example after the field was set to null.
        if (mInfoToCheckForSupporting == null || mInfoToCheckForSupporting.isEmptyJSONObject()) {
          getActivity().showCountriesList(2);
        } else {
          EstCityListResponse iCities = App.app.client.getCityList(mInfoToCheckForSupporting.getOraCountryId());
          if (iCities != null && iCities.getCitiesList() != null && iCities.getCitiesList().size() > 0) {
            ArrayList<EstCity> cities = iCities.getCitiesList();
            boolean isCitySelected = false;
            if (mInfoToCheckForSupporting != null && !mInfoToCheckForSupporting.isEmptyJSONObject()) {
              for (EstCity c : cities) {
                boolean hasSiteId = false;
                boolean hasOraId = false;
                // An id counts only when positive, so unset ids of 0 never match. For example, a
                // city with cityId 0 and cityWwwId 12 matches a geocoder cityId of 12, whatever
                // the geocoder's ora id is.
                if (c.getCityWwwId() > 0) {
                  hasSiteId = true;
                }
                if (c.getCityId() > 0) {
                  hasOraId = true;
                }
                if ((hasOraId && c.getCityId() == mInfoToCheckForSupporting.getCityOraId())
                    || (hasSiteId && c.getCityWwwId() == mInfoToCheckForSupporting.getCityId())) {
                  // A supported city requests its profiles, and the reply is handled in the
                  // H_GET_TAXIS branch. An unsupported city stores a profile holding only the
                  // geocoder's city id and name, then starts the app directly.
                  if (c.isSupported()) {
                    setCurrentConnectionStatus(getString(R.string.login_status_retrieving_taxi_services));
                    startNetworkService(RequestIntentBuilder.requestProfiles(getActivity(), c.getMainCityId()));
                    mMainSelectedCityId = c.getMainCityId();
                    isCitySelected = true;
                  } else {
                    PassengerProfile profile = new PassengerProfile((String) null);
                    profile.setCityId(mInfoToCheckForSupporting.getCityId());
                    profile.setCityName(mInfoToCheckForSupporting.getCityName());
                    App.app.preferences.setCurrentPassengerProfile(profile);
                    mInfoToCheckForSupporting = null;
                    startApp();
                    isCitySelected = true;
                  }
                  // The first matching city wins. Later cities in the list are not checked.
                  break;
                }
              }
              // No city in the list matched the location, so the user must pick a country
              // manually.
              if (!isCitySelected) {
                getActivity().showCountriesList(2);
                return;
              }
              Log.d(TAG, "Broadcast received - city list info received!");
            } else {
              getActivity().showCountriesList(2);
            }
          } else {
            getActivity().showCountriesList(2);
          }
        }
      } else {
        Log.d(TAG, "showCountriesList 1");
        getActivity().showCountriesList(2);
      }
    } else if (intent.name == BMessage.H_GET_TAXIS) {
      hideProgress();
      if (CommonUtil.isRequestResultOK(intent)) {
        setCurrentConnectionStatus(getString(R.string.login_status_connecting_to_your_city_server));

        // A positive id here means the city-list step matched a supported city and recorded its
        // main id.
        if (mMainSelectedCityId > 0) {
          ArrayList<PassengerProfile> profiles = App.app.client.getPassengerProfilesForCity(mMainSelectedCityId);
          // A profile flagged default is preferred. Without one, the first profile in the list is
          // used, and an empty list leads to the reset dialog.
          for (PassengerProfile p : profiles) {
            if (p.isDefault()) {
              App.app.preferences.setCurrentPassengerProfile(p);
              startApp();
              return;
            }
          }
          if (profiles.size() > 0) {
            App.app.preferences.setCurrentPassengerProfile(profiles.get(0));
            startApp();
          } else {
            // The activity is kept in a final local so the dialog's click handler restarts the
            // same activity that showed it.
            final Activity act = getActivity();
            DialogUtil.showMessageOkCancelDialog(act, getString(R.string.registration_zero_profiles_found), true,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    App.app.preferences.clearAllData();
                    App.app.client.init();
                    BaseAppUtils.restartApplication(act);
                  }
                });
          }
        } else {
          getActivity().showCountriesList(2);
        }
        Log.d(TAG, "Broadcast received - profiles list received successfully");
      } else {
        // A failed profiles request gets the same message in an OK-only dialog, and confirming it
        // wipes stored data and restarts. Here the activity is looked up again at click time.
        DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.registration_zero_profiles_found), true,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                App.app.preferences.clearAllData();
                App.app.client.init();
                BaseAppUtils.restartApplication(getActivity());
              }
            });
      }
    } else if (intent.name == BMessage.H_PSGR_LOGIN) {
      hideProgress();
      // A successful login goes to the work screen. A failed one offers a retry, entering without
      // a connection, or exiting.
      if (CommonUtil.isRequestResultOK(intent)) {
        getActivity().showWorkState();
        Log.d(TAG, "Broadcast received - login is performed");
      } else {
        askToReconnect();
      }
    }
  }

  /**
   * The retry button reinitialises the client and reruns the whole login procedure, including the
   * version notice and profile checks. The second button enters the work state offline, and the
   * third finishes the activity.
   */
  void askToReconnect() {
    getActivity().show3ButtonsDialog(getString(R.string.registration_cant_connect_taxi_servis),
        App.app.getString(R.string.sp_try_more), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            App.app.client.init();
            performLoginProcedure();
          }
        }, App.app.getString(R.string.sp_enter_noconn), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getActivity().showWorkState();
          }
        }, App.app.getString(R.string.sp_exit), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getActivity().finish();
          }
        }, 3);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = onCreateView(inflater, container, R.layout.fr_splash_v2);
    // mStateTextView must be bound before setCurrentConnectionStatus is first called on the next
    // line.
    mStateTextView = (TextView) v.findViewById(R.id.fr_splash_state_message);
    setCurrentConnectionStatus(getString(R.string.login_status_connecting));
    mIndicatorTextView = (TextView) v.findViewById(R.id.fr_splash_activity_indicator);
    mVersionTextView = (TextView) v.findViewById(R.id.fr_splash_version);

    // flNewVersion must be bound before performLoginProcedure runs below, because that method may
    // show this panel.
    flNewVersion = (FrameLayout) v.findViewById(R.id.flNewVersion);

    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int widthPixels = dm.widthPixels;
    int heightPixels = dm.heightPixels;

    mVersionTextView.setText(App.getVersionName(true));

    if (isNeedToPerformAction) {
      Animation blinkAnimation = AnimationUtils.loadAnimation(App.app, R.anim.anim_blink);
      mIndicatorTextView.startAnimation(blinkAnimation);
      performLoginProcedure();
    } else {
      mIndicatorTextView.setVisibility(View.INVISIBLE);
      mStateTextView.setVisibility(View.INVISIBLE);
    }

    return v;
  }

  /**
   * Requires a stored current passenger profile. An EST_CITY_PROFILE sends a login request, whose
   * reply is handled in the H_PSGR_LOGIN branch, and any other type opens the work state at once.
   */
  void startApp() {
    if (App.app.preferences.getCurrentPassengerProfile().getProfileTypeId() == PassengerProfile.EST_CITY_PROFILE) {
      startNetworkService(RequestIntentBuilder.loginUser(getActivity()));
    } else {
      getActivity().showWorkState();
    }
  }

  /**
   * True from 15 December through 15 January inclusive, in the device's default time zone. For
   * example, 15 January gives true and 16 January gives false.
   */
  private boolean isNYTime() {
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTimeInMillis(System.currentTimeMillis());
    return ((cal.get(Calendar.MONTH) == Calendar.DECEMBER && cal.get(Calendar.DAY_OF_MONTH) >= 15) || (cal.get(Calendar.MONTH) == Calendar.JANUARY && cal
        .get(Calendar.DAY_OF_MONTH) <= 15));
  }

  private void performLoginProcedure() {
    // The "newVersion" flag is cleared and committed right away, so the notice appears once. Its
    // OK button hides the panel and calls this method again, which now skips this block.
    if (App.app.preferences.get().getBoolean("newVersion", false)) {
      flNewVersion.setVisibility(View.VISIBLE);
      App.app.preferences.edit().putBoolean("newVersion", false).commit();
      flNewVersion.findViewById(R.id.tvNewVersionOk).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          flNewVersion.setVisibility(View.GONE);
          performLoginProcedure();
        }
      });
      ((TextView) flNewVersion.findViewById(R.id.tvVersion2)).setText(App.getVersionName(true));
      return;
    }
    // Without an activated device profile, all stored data is wiped and the app restarts. The rest
    // of the sequence does not run.
    if (!App.app.preferences.isDeviceProfileActivated()) {
      App.app.preferences.clearAllData();
      App.app.client.init();
      BaseAppUtils.restartApplication(getActivity());
      Log.w(TAG, "Device profile is not activated, clear data, restarting app");
    } else if (!App.app.preferences.getCurrentPassengerProfile().isEmptyJSONObject()
        && App.app.preferences.isDeviceProfileActivated()) {
      setCurrentConnectionStatus(getString(R.string.login_status_connecting_to_your_city_server));
      startApp();
      Log.d(TAG, "Saved device profile is found, trying to connect to device server or start app in TaxiCatalogOnly mode");
    } else {
      App.app.client.init();
      setCurrentConnectionStatus(getString(R.string.login_status_defining_your_location));
      Location current = App.app.preferences.getLasLocationPoint();
      // A missing location, or either coordinate equal to Double.MIN_VALUE, is treated as having
      // no position, which leads to the manual country list.
      if (current == null || Double.valueOf(current.getLatitude()).equals(Double.MIN_VALUE)
          || Double.valueOf(current.getLongitude()).equals(Double.MIN_VALUE)) {
        getActivity().showCountriesList(2);
      } else {
        startNetworkService(RequestIntentBuilder.requestGeocoderInfo(getActivity(), App.app.preferences.getLasLocationPoint()));
      }
      Log.d(TAG, "No previously saved profile is found, requesting geocoder info");
    }
  }

  @Override
  int getBehavior() {
    return BEH_NONE;
  }

  /**
   * Only valid after onCreateView has bound mStateTextView.
   */
  private void setCurrentConnectionStatus(String string) {
    mStateTextView.setText(string);
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

}
