/*
 * Persists settings and user state in the private SharedPreferences file "est.SETTINGS" through
 * one SharedPreferences and one Editor taken in the constructor and shared by all methods, with
 * every setter committing synchronously. Getters read with fixed defaults, so absent keys give OSM
 * map type, empty strings or first-start true. Device id, activation state and last location can
 * be overridden by App.Settings mock values. A separate legacy file "app_data" is read and cleared
 * for the old device id. clearAllData resets only part of the stored keys.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.VKAuthData;

public class PreferencesUtils {
	private static final String PREF_VK_AUTH_DATA_USER_ID = "est.PREF_VK_AUTH_DATA_USER_ID";
	private static final String PREF_VK_AUTH_DATA_ACCESS_TOKEN = "est.PREF_VK_AUTH_DATA_ACCESS_TOKEN";
	private static final String PREF_RATE_APP_MESSAGE_TIME = "est.PREF_RATE_APP_MESSAGE_TIME";
	private static final String PREF_INTERFACE_LANGUAGE = "est.PREF_INTERFACE_LANGUAGE";
	private static final String PREF_SYSTEM_INTERFACE_LANGUAGE = "est.PREF_SYSTEM_INTERFACE_LANGUAGE";
	private static final String PREF_REFERRER_LINK = "est.PREF_REFERRER_LINK";
	/**
	 * Provider name given to the restored Location when no provider was ever stored.
	 */
	public static final String DEFAULT_LOCATION_PROVIDER = "EST_RECONSTRUCTED_LOCATION_PROVIDER";

	/**
	 * old app data file name for device id. may be used to migrate
	 * here for moving it into settings
	 */
	public String getVersionOneDeviceId() {
		// Lives in the legacy "app_data" file, not in "est.SETTINGS"; returns "" when absent.
		String deviceIdPreferenceName = "app_id";
		SharedPreferences settings = App.app.getSharedPreferences("app_data",
				Context.MODE_PRIVATE);
		String result = settings.getString(deviceIdPreferenceName, "");
		return result;
	}
	
	public void clearVersionOneDeviceId() {
		String deviceIdPreferenceName = "app_id";
		SharedPreferences settings = App.app.getSharedPreferences("app_data",
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so a following getVersionOneDeviceId already sees "".
		settings.edit()
			.remove(deviceIdPreferenceName)
			.commit();
	}
	
	
	/**
	 * Stored as an int under PREF_MAP_TYPE; getMapType falls back to MAP_TYPE_OSM (1).
	 */
	public static final int MAP_TYPE_OSM = 1;
	public static final int MAP_TYPE_YANDEX = 2;
	public static final int MAP_TYPE_GOOGLE = 3;
	public static final int MAP_TYPE_GOOGLE_SATELLITE = 4;
	
	private SharedPreferences mSharedPreferences;
	/**
	 * A single Editor shared by every setter and handed out by edit(): puts made through edit()
	 * without a commit are flushed by the next commit of any setter.
	 */
	private Editor mEditor;
	// all preferences keys
	private static final String PREF_FIRST_START = "est.FIRST_START";
	private static final String PREF_FEEDBACK_NAME = "est.FEEDBACK_NAME";
	private static final String PREF_FEEDBACK_EMAIL = "est.FEEDBACK_EMAIL";
	private static final String PREF_MAP_TYPE= "est.MAP_TYPE";
	private static final String PREF_SCREEN_AUTOROTATE = "est.SCREEN_AUTOROTATE";
	private static final String PREF_LAST_LOCATION_LAT = "est.LAST_LOCATION_LAT2";
	private static final String PREF_LAST_LOCATION_LNG = "est.LAST_LOCATION_LNG2";
	private static final String PREF_LAST_LOCATION_TIME = "est.LAST_LOCATION_TIME";
	private static final String PREF_LAST_LOCATION_ACC = "est.LAST_LOCATION_ACC";
	private static final String PREF_LAST_LOCATION_PROVIDER = "est.LAST_LOCATION_PROVIDER";
	private static final String PREF_DEVICE_ID = "est.DEVICE_ID";
	private static final String PREF_DEVICE_PROFILE = "est.DEVICE_PROFILE";
	private static final String PREF_DEVICE_PROFILE_ACTIVATED = "est.DEVICE_PROFILE_ACTIVATED";

	public PreferencesUtils()
	{
		// Dereferences App.app, so it must be set before any instance is built.
		mSharedPreferences = App.app.getSharedPreferences("est.SETTINGS", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}
	
	public SharedPreferences get()
	{
		return mSharedPreferences;
	}
	
	/**
	 * Returns the shared editor, not a new one; changes need commit() or another setter's commit
	 * to persist.
	 */
	public Editor edit()
	{
		return mEditor;
	}
	
	/*
	 * Changing global app map themes,
	 * possible values are the MAP_TYPE_* constants
	 */
	public void setMapType(int mapType)
	{
		mEditor.putInt(PREF_MAP_TYPE, mapType);
		mEditor.commit();
	}

	
	/**
	 * Retrieving last used map type
	 * @return one of the MAP_TYPE_* constants, MAP_TYPE_OSM by default
	 */
	public int getMapType()
	{
		return mSharedPreferences.getInt(PREF_MAP_TYPE, MAP_TYPE_OSM);
	}
	
	/*
	 * get application device id
	 */
	public String getDeviceId()
	{
		// retrieve saved identifier
		String preferencesDeviceId = this.mSharedPreferences.getString(PREF_DEVICE_ID, "");
		// "" means no id yet, which also covers the "" written by clearDeviceId; the new id is
		// stored so later calls return the same value.
		if(preferencesDeviceId.equals(""))
		{
			// creating new device id and storing it
			preferencesDeviceId = createDeviceId();
			setDeviceId(preferencesDeviceId);
		}
		String result = preferencesDeviceId;
		// The mock only replaces the returned value; a real id is still generated and stored
		// above.
		if(App.Settings.MOCK_DEVICE_ID != null)
		{
			result = App.Settings.MOCK_DEVICE_ID;
		}
		return result;
	}
	
	
	/*
	 * creating new device id as combination of
	 * Settings.Secure.ANDROID_ID + md5(timestamp)
	 */
	private String createDeviceId()
	{
		String result = "";
		if(App.app != null)
		{
			// The id is ANDROID_ID, "-", then md5 of the current time in milliseconds.
			String androidId = Settings.Secure.getString(App.app.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(androidId != null)
			{
				androidId.trim();
			}
			// A null ANDROID_ID is concatenated as the text "null". If App.app is null the id
			// stays "", which getDeviceId stores and treats as absent on the next call.
			result = androidId + "-" + BaseAppUtils.md5("" + System.currentTimeMillis()); 
		}
		return result;
			
	}
	
	public void setDeviceId(String newDeviceId)
	{
		this.mEditor.putString(PREF_DEVICE_ID, newDeviceId);
		this.mEditor.commit();
	}

	public void clearDeviceId()
	{
		// Writes "" rather than removing the key; getDeviceId treats both the same and generates a
		// fresh id.
		this.mEditor.putString(PREF_DEVICE_ID, "");
		this.mEditor.commit();
	}
	
	
	/**
	 * 
	 * store/get passenger profile
	 */	
	public void setCurrentPassengerProfile(PassengerProfile profile)
	{
		// Stored as JSON text; profile must be non-null.
		mEditor.putString(PREF_DEVICE_PROFILE, profile.getJSON().toString());
		mEditor.commit();
	}
	
	public void clearCurrentPassengerProfile()
	{
		mEditor.putString(PREF_DEVICE_PROFILE, "");
		mEditor.commit();	
	}

	public PassengerProfile getCurrentPassengerProfile()
	{
		// When nothing is stored, "" is passed to PassengerProfile as is.
		String profileJSON = mSharedPreferences.getString(PREF_DEVICE_PROFILE, "");
		return new PassengerProfile(profileJSON);
	}


	public void setDeviceProfileIsActivated(boolean activated)
	{
		Log.w("test", "setDeviceProfileIsActivated " + activated);
		mEditor.putBoolean(PREF_DEVICE_PROFILE_ACTIVATED, activated);
		mEditor.commit();
	}

	public boolean isDeviceProfileActivated()
	{
		boolean result = true;// a mocked device id is always treated as activated
		// Defaults to false until setDeviceProfileIsActivated(true) is called.
		if(App.Settings.MOCK_DEVICE_ID == null)
		{
			Log.w("test", "isDeviceProfileActivated " + mSharedPreferences.getBoolean(PREF_DEVICE_PROFILE_ACTIVATED, false));
			result = mSharedPreferences.getBoolean(PREF_DEVICE_PROFILE_ACTIVATED, false);
		}
		return result;
	}
	
	/**
	 * 
	 * store/get previously saved feedback email
	 */

	public String getFeedbackSavedEmail() {
		return mSharedPreferences.getString(PREF_FEEDBACK_EMAIL, "");
	}

	public void setFeedbackEmail(String value) {
		mEditor.putString(PREF_FEEDBACK_EMAIL, value);
		mEditor.commit();
	}
	
	public String getFeedbackSavedName() {
		return mSharedPreferences.getString(PREF_FEEDBACK_NAME, "");
	}

	public void setFeedbackName(String value) {
		mEditor.putString(PREF_FEEDBACK_NAME, value);
		mEditor.commit();
	}


	
	/**
	 * 
	 * First app start storing/retrieving
	 */
	public boolean isFirstAppStart() {
		// Reads true until setFirstAppStart(false) has been committed.
		return mSharedPreferences.getBoolean(PREF_FIRST_START, true);
	}

	public void setFirstAppStart(boolean value) {
		mEditor.putBoolean(PREF_FIRST_START, value);
		mEditor.commit();
	}


	/**
	 * 
	 * Last user location point storing
	 */
	public void storeLastLocationPoint(Location currentLocation) {
			// Latitude and longitude are narrowed to float, keeping about seven significant
			// digits.
			mEditor.putFloat(PREF_LAST_LOCATION_LAT, (float) currentLocation.getLatitude());
			mEditor.putFloat(PREF_LAST_LOCATION_LNG, (float) currentLocation.getLongitude());
			mEditor.putFloat(PREF_LAST_LOCATION_ACC, currentLocation.getAccuracy());
			mEditor.putString(PREF_LAST_LOCATION_PROVIDER, currentLocation.getProvider());
			mEditor.putLong(PREF_LAST_LOCATION_TIME, currentLocation.getTime());
			mEditor.commit();
	}
	public Location getLasLocationPoint() {
		// Uses the stored provider, or DEFAULT_LOCATION_PROVIDER if none was stored.
		Location result = new Location(mSharedPreferences.getString(PREF_LAST_LOCATION_PROVIDER, DEFAULT_LOCATION_PROVIDER));
		// The mock is used only when both mock latitude and longitude are set.
		if( (App.Settings.MOCK_LATITUDE == null) || (App.Settings.MOCK_LONGITUDE == null) )
		{
			// Stored floats are widened to double; 0f marks "never stored".
			double resultLat = mSharedPreferences.getFloat(PREF_LAST_LOCATION_LAT, 0f);
			double resultLng = mSharedPreferences.getFloat(PREF_LAST_LOCATION_LNG, 0f);
			long resultTime = mSharedPreferences.getLong(PREF_LAST_LOCATION_TIME, 0l);
			float resultAcc = mSharedPreferences.getFloat(PREF_LAST_LOCATION_ACC, 0f);
			boolean useDefaultCityCenter = false;
	
			/**
			 * default initial location request to work correctly
			 * if no location was stored yet
			 */
			if( ((resultLat == 0f) && (resultLng == 0f))
					|| ((System.currentTimeMillis() - resultTime) > (1000 * 60 * 60 * 24 * 1))){
				// last stored location is empty or expired
				// load city center
				useDefaultCityCenter = true;
			}
	
			// Chosen when both coordinates are 0 or the fix is older than 86,400,000 ms (one day);
			// with no stored fix the time is 0, so now minus 0 always exceeds a day. Example: a
			// fix stored 25 hours ago gives 90,000,000 > 86,400,000, so the configured city center
			// is used with 10,000 m accuracy and time 0.
			if(useDefaultCityCenter) {
				resultLat = App.app.config.getCityCenterLat();
				resultLng = App.app.config.getCityCenterLon();
				resultAcc = 10000f; // accuracy set to 10 km
				resultTime = 0l;
			}
	
			result.setTime(resultTime);
			result.setLatitude(resultLat);
			result.setLongitude(resultLng);
			result.setAccuracy(resultAcc);
		} else {
			/**
			 * using mocked location
			 */
			result.setTime(mSharedPreferences.getLong(PREF_LAST_LOCATION_TIME, 0l));
			result.setLatitude(App.Settings.MOCK_LATITUDE.doubleValue());
			result.setLongitude(App.Settings.MOCK_LONGITUDE.doubleValue());
			// Time and accuracy still come from stored values, with no expiry check in this
			// branch.
			result.setAccuracy(mSharedPreferences.getFloat(PREF_LAST_LOCATION_ACC, 0f));
		}
		return result;
	}
	
	public void setReferrerLink(String referrerLink)
	{
		mEditor.putString(PREF_REFERRER_LINK, referrerLink);
		mEditor.commit();
	}
	public String getReferrerLink() {
		return mSharedPreferences.getString(PREF_REFERRER_LINK, "");
	}
	
	// interface language
	public void setInterfaceLanguage(String code) {
		// Commits directly on the Editor returned by putString.
		mEditor.putString(PREF_INTERFACE_LANGUAGE, code).commit();
	}
	public String getInterfaceLanguage() {
		// "default" is returned when no language was chosen.
		return mSharedPreferences.getString(PREF_INTERFACE_LANGUAGE, "default");
	}
	
	public void setRateAppMessageTime(long time) {
		mEditor.putLong(PREF_RATE_APP_MESSAGE_TIME, time).commit();
	}
	public long getRateAppMessageTime() {
		// 0 when no time was ever stored.
		return mSharedPreferences.getLong(PREF_RATE_APP_MESSAGE_TIME, 0);
	}
	
	
	public void setVkAuthData(VKAuthData vkAuthData) {
		// The user id is stored as a long and the token as a string; both must be present for
		// getVkAuthData to return data.
		mEditor.putLong(PREF_VK_AUTH_DATA_USER_ID, vkAuthData.getUserId());
		mEditor.putString(PREF_VK_AUTH_DATA_ACCESS_TOKEN, vkAuthData.getAccessToken());
		mEditor.commit();
	}

	public VKAuthData getVkAuthData(){
		// -1 and null act as "missing"; the result is null unless the id is >= 0 and a token
		// exists, e.g. always null after clearVkAuthData.
		long userId = mSharedPreferences.getLong(PREF_VK_AUTH_DATA_USER_ID, -1);
		String accessToken = mSharedPreferences.getString(PREF_VK_AUTH_DATA_ACCESS_TOKEN, null);
		VKAuthData result = null;
		if(userId >= 0 && accessToken != null){
			result = new VKAuthData(userId, accessToken);
		}
		return result;
	}

	public void clearVkAuthData() {
		mEditor.remove(PREF_VK_AUTH_DATA_USER_ID);
		mEditor.remove(PREF_VK_AUTH_DATA_ACCESS_TOKEN);
		mEditor.commit();
	}
	
	public void clearAllData()
	{
		// Resets first start, feedback name and email, activation, profile and device id, and map
		// type; location, VK data, referrer, language, rate time and service level stay as they
		// were. The next getDeviceId then generates a new id.
		Log.w("test", "clearAllData");
		// reset stored user data to defaults
		setFirstAppStart(true);
		setFeedbackName("");
		setFeedbackEmail("");
		setDeviceProfileIsActivated(false);
		// Same effect as clearCurrentPassengerProfile.
		mEditor.putString(PREF_DEVICE_PROFILE, "");
		mEditor.commit();
		clearDeviceId();
		setMapType(MAP_TYPE_OSM);
	}

	/**
	 * stores service level id to use it later as default
	 */
	public void setDefaultServiceLevelId(long serviceLevelId){
	    // The key has no "est." prefix, unlike the other keys.
	    mEditor.putLong("DefaultServiceLevel", serviceLevelId).commit();
    }

	public long getDefaultServiceLevelId(){
		// 0 when no service level was stored.
		return mSharedPreferences.getLong("DefaultServiceLevel", 0);
	}
}
