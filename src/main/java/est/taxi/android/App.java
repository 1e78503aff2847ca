package est.taxi.android;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import est.connection.data.EstServerList;
import est.taxi.android.user.Client;
import est.taxi.android.user.Config;
import est.taxi.android.utils.CustomExceptionHandler;
import est.taxi.android.utils.PreferencesUtils;
import est.taxi.android.utils.location.AbstractLocationUpdateRequester;
import est.taxi.android.utils.location.LocationChangedReceiver;
import est.taxi.android.utils.location.LocationUpdateRequesterFactory;

import java.util.Locale;

/**
 * Application singleton: holds the client store, preferences and config, the Act shown last and
 * the location updates that run while it is visible.
 */
public class App extends Application {

	private static final String TAG = "App";
	/**
	 * Version name seen at the previous start; a different one raises the "newVersion" flag that
	 * FSplash shows and clears.
	 */
	private static final String PREF_LAST_VERSION_NAME = "est.LAST_VERSION_NAME";
	private static final String PREF_NEW_VERSION = "newVersion";
	/**
	 * Location updates go on this long after the last pause, so a quick pause and resume keeps
	 * them running.
	 */
	private static final long LOCATION_UPDATES_STOP_DELAY = 10 * 1000;

	public static App app;

	public Client client;
	public PreferencesUtils preferences;
	public Config config;

	private volatile Act mAct;
	private volatile boolean isMainActivityVisible = false;

	private Handler mHandler = new Handler();
	private AbstractLocationUpdateRequester mLocationUpdateRequester;

	public static class Settings {
		public static final long MIN_TIME = 10 * 1000;
		public static final float MIN_DISTANCE = 50;
		/**
		 * A non-null id would be sent instead of the real one and count as activated.
		 */
		public static final String MOCK_DEVICE_ID = null;
		public static final Double MOCK_LATITUDE = null;
		public static final Double MOCK_LONGITUDE = null;
		public static final long RATE_ME_MESSAGE_PERIOD = 3L * 24 * 60 * 60 * 1000;
		/**
		 * True sends Local API requests to a fixed test address.
		 */
		public static final boolean TEST_MODE = false;
		public static EstServerList testDeviceServersList = null;
		public static final String CRASH_REPORT_URL = "http://localapi.cabservice.example:8200/crash-report";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: the preferences, the client and the crash handler read it while being built.
		app = this;
		preferences = new PreferencesUtils();
		client = new Client();
		config = new Config();
		initLocale();
		checkNewVersion();
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, Settings.CRASH_REPORT_URL));
	}

	public Act getAct() {
		return mAct;
	}

	public void mountActivity(Act act) {
		mAct = act;
	}

	public void setMainActivityIsVisible(boolean isVisible) {
		isMainActivityVisible = isVisible;
	}

	public boolean isMainActivityVisible() {
		return isMainActivityVisible;
	}

	/**
	 * Applies the stored interface language to the app resources and the default locale;
	 * "default" means the system language.
	 */
	public void initLocale() {
		String language = preferences.getInterfaceLanguage();
		Locale locale;
		if ("default".equals(language)) {
			locale = Resources.getSystem().getConfiguration().locale;
		} else {
			locale = new Locale(language);
		}
		Locale.setDefault(locale);
		Configuration configuration = new Configuration(getResources().getConfiguration());
		configuration.locale = locale;
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
	}

	/**
	 * @param forDisplay false gives the bare version name, true the label shown on the splash
	 */
	public static String getVersionName(boolean forDisplay) {
		String versionName = "";
		try {
			versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		}
		if (forDisplay) {
			versionName = app.getString(R.string.splash_version) + " " + versionName;
		}
		return versionName;
	}

	/**
	 * Starts the updates unless they are running, and cancels a pending stop.
	 */
	public void initLocationUpdates() {
		mHandler.removeCallbacks(mStopLocationUpdates);
		if (mLocationUpdateRequester == null) {
			Intent intent = new Intent(this, LocationChangedReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			mLocationUpdateRequester = LocationUpdateRequesterFactory.getRequester(this, pendingIntent);
			mLocationUpdateRequester.requestLocationUpdates();
		}
	}

	public void disableLocationUpdatesPostponed() {
		mHandler.removeCallbacks(mStopLocationUpdates);
		mHandler.postDelayed(mStopLocationUpdates, LOCATION_UPDATES_STOP_DELAY);
	}

	private Runnable mStopLocationUpdates = new Runnable() {

		@Override
		public void run() {
			if (mLocationUpdateRequester != null) {
				mLocationUpdateRequester.stopUpdates();
				mLocationUpdateRequester = null;
			}
		}
	};

	/**
	 * A first start only records the version; later a changed version raises the flag.
	 */
	private void checkNewVersion() {
		String versionName = getVersionName(false);
		String lastVersionName = preferences.get().getString(PREF_LAST_VERSION_NAME, null);
		if (!versionName.equals(lastVersionName)) {
			if (!preferences.isFirstAppStart()) {
				preferences.edit().putBoolean(PREF_NEW_VERSION, true);
			}
			preferences.edit().putString(PREF_LAST_VERSION_NAME, versionName).commit();
		}
	}
}
