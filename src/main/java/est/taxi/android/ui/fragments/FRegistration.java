/*
 * Registers a passenger by phone number and SMS activation code. Choosing a country in the spinner
 * saves that country's phone prefix under "prefix" in the "garb" shared preferences. The
 * request-code and register buttons read the prefix back and send network requests built with it.
 * Results come back through handleMessage, one branch for each BMessage name: invite creation,
 * activation, country list, geocoder info and profile loading. The flow value given to the
 * constructor decides whether a successful activation hands over to the activity's login path or
 * reloads profiles and restarts the app.
 */
package est.taxi.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.RegistrationCountry;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.CountriesSpinnerAdapter;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.StringValidator;

import java.util.ArrayList;
import java.util.List;

public class FRegistration extends FBaseFragment{
	
	private static final String TAG = "RegistrationByCodeFragment";
	
	private ImageView mPhoneNumberClear;
	private ImageView mActivationCodeClear;

    /**
     * Начальный запуск
     */
    public static final int FLOW_STARTREG = 0;
    /**
     * Из меню приложения
     */
	public static final int FLOW_FROMMENU = 1;
	/**
	 * Either FLOW_STARTREG or FLOW_FROMMENU. It sets whether the pass-registration button shows,
	 * whether the client is re-initialised, what happens after activation, and whether sliding is
	 * enabled.
	 */
	private int flow;
	private Button mRegisterApplication;
	private Button mRequestCodeButton;
	private EditText mPhoneNumber;
	private EditText mActivationCode;
	private TextView mPhonePrefix;
	private Spinner mCountrySpinner;
	private CountriesSpinnerAdapter mAdapter;
	/**
	 * Built by showCountryList in the same order as the adapter, so an index here is also a
	 * spinner position. It stays null until the list is first built, which is why the geocoder
	 * branch checks for null.
	 */
	private ArrayList<RegistrationCountry> mRegistrationCountries; 
	
	
	public FRegistration(int flow){
		this.flow=flow;
	}
	
	/**
	 * Each branch except the geocoder one first hides the progress indicator that was shown when
	 * its request started.
	 */
	@Override
	public void handleMessage(BMessage message) {
		if (message.name==BMessage.H_CREATE_INVITE){
    		hideProgress();
    		// On failure, an error dialog appears only when message.error is set; otherwise the
    		// failure passes silently.
    		if(CommonUtil.isRequestResultOK(message)){
    			Toast.makeText(getActivity(), getString(R.string.registration_sms_was_sent), Toast.LENGTH_LONG).show();
    		} else if (message.error!=null) {
        		DialogUtil.showMessageOkDialog(getActivity(), message.error);
        	}
    	} else if (message.name==BMessage.H_ACTIVATE_INVITE){
    		hideProgress();
    		if(CommonUtil.isRequestResultOK(message)){
				// From the menu, a new activation means the profiles must be fetched again. Their
				// result arrives later as H_GET_TAXIS, so the progress indicator is shown again
				// until then.
				if (flow==FLOW_FROMMENU){
					PassengerProfile pp=App.app.preferences.getCurrentPassengerProfile();
					showProgress();
					startNetworkService(RequestIntentBuilder.requestProfiles(getActivity(), pp.getCityId()));// we have to load profile from server
				}else{
					getActivity().performLoginOrRegistration();
				}
    		} else if (message.error!=null) {
        		DialogUtil.showMessageOkDialog(getActivity(), message.error);
        	}
    	} else if (message.name==BMessage.H_GEOCODER_INFO){
    		if(CommonUtil.isRequestResultOK(message) && mRegistrationCountries != null){
            	// The first country whose code equals the geocoder's country id gets selected. If
            	// nothing matches, the current spinner selection is kept.
            	long cid = App.app.client.getGeocoderInfo().getOraCountryId();
            	for (int i = 0; i < mRegistrationCountries.size(); i++) {
					if (mRegistrationCountries.get(i).getCountryCode() == cid)
					{
						mCountrySpinner.setSelection(i);
						break;
					}
				}
    		}
    	} else if(message.name==BMessage.H_EST_COUNTRY_LIST){
    		hideProgress();
    		// The list is built before the geocoder request goes out, so mRegistrationCountries is
    		// filled by the time H_GEOCODER_INFO arrives.
    		showCountryList();
    		
    		Location current = App.app.preferences.getLasLocationPoint();
    
    		// Geocoding is skipped when there is no stored location or when either coordinate
    		// equals Double.MIN_VALUE.
    		if (current != null && !Double.valueOf(current.getLatitude()).equals(Double.MIN_VALUE) && !Double.valueOf(current.getLongitude()).equals(Double.MIN_VALUE)){
    			startNetworkService(RequestIntentBuilder.requestGeocoderInfo(getActivity(), current));
    		}
    		
    	} else if(message.name==BMessage.H_GET_TAXIS){
    		hideProgress();
    		if(CommonUtil.isRequestResultOK(message)){
    			// The profile chosen is the first one flagged as default; if none is flagged, the
    			// first in the list. For example, with three profiles and no default,
    			// profiles.get(0) becomes the current profile.
    			ArrayList<PassengerProfile> profiles = App.app.client.getPassengerProfilesForCity(0);
    			//restart application if at least one profile for city is found 
    			
    			// find default or first
        		PassengerProfile defPP = null;
        		for(PassengerProfile p:profiles){
        			if (p.isDefault()){
        				defPP = p;
        				break;
        			}
        		}
        		if (defPP == null && profiles.size() > 0){
        			defPP = profiles.get(0);
        		}
        		
        		if (defPP != null){
        			App.app.preferences.setCurrentPassengerProfile(defPP);
                    // Перезапускаем приложение
                    BaseAppUtils.restartApplication(getActivity());
        		}else{
        	        // An empty profile list offers a dialog whose positive action clears all
        	        // stored data, re-initialises the client and restarts the app.
        	        DialogUtil.showMessageOkCancelDialog(getActivity(),getString(R.string.registration_zero_profiles_found),true,new DialogInterface.OnClickListener(){
        	        	@Override
        				public void onClick(DialogInterface dialog, int which){
        	        		App.app.preferences.clearAllData();
        	        		App.app.client.init();
            				BaseAppUtils.restartApplication(getActivity());//restart to move user to the start screen
        				}
        	        });
        		}
    		}else{
        		// A failed profile request leads to the same reset: clear the data, init the
        		// client, then restart.
        		DialogUtil.showMessageOkDialog(getActivity(),getString(R.string.registration_zero_profiles_found), true, new DialogInterface.OnClickListener(){
        			@Override
    				public void onClick(DialogInterface dialog, int which){
        				App.app.preferences.clearAllData();
        				App.app.client.init();
        				BaseAppUtils.restartApplication(getActivity());//restart to move user to the start screen
    				}
        		});
    		} 	
    	} 
	}
	
	/**
	 * Rebuilds the country list and its adapter from the client's cached server list. An empty
	 * server list falls back to twelve fixed countries with their prefixes, ids and flags.
	 */
	void showCountryList(){
		EstCountryListResponse countries = App.app.client.getCountryList();
		List<EstCountry> list = countries.getCountryList();
		mRegistrationCountries = new ArrayList<RegistrationCountry>();
		if (list.size()!=0){
			for(EstCountry c:list){
				// The server's country id is cast to int for getCountryFlag, so an id with no case
				// there gets flag resource 0.
				mRegistrationCountries.add(new RegistrationCountry(c.getCountryName(), c.getCountryPhoneCode(), c.getCountryId(), getCountryFlag((int) c.getCountryId())));
			}
		}else{
			//add some default country ids:
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_russia), "+7", 643, R.drawable.ic_flag_russia));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_belarus), "+375", 112, R.drawable.ic_flag_belarus));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_kazakhstan), "+7", 398, R.drawable.ic_flag_kazakhstan));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_moldavia), "+373", 498, R.drawable.ic_flag_moldova));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_mongolia), "+976", 496, R.drawable.ic_flag_mongolia));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_portugal), "+351", 620, R.drawable.ic_flag_portugal));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_us), "+1", 840, R.drawable.ic_flag_united_states));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_ukraine), "+380", 804, R.drawable.ic_flag_ukraine));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_estonia), "+372", 233, R.drawable.ic_flag_estonia));
			mRegistrationCountries.add(new RegistrationCountry(getString(R.string.registration_country_kyrgyzstan), "+996", 417, R.drawable.ic_flag_kyrgyzstan));
			mRegistrationCountries.add(new RegistrationCountry("Հայաստան", "+374", 51, R.drawable.ic_flag_armenia));
			mRegistrationCountries.add(new RegistrationCountry("United Kingdom", "+44", 826, R.drawable.ic_flag_united_kingdom));
		}
		
		mAdapter = new CountriesSpinnerAdapter(getActivity(), mRegistrationCountries);
    	mCountrySpinner.setAdapter(mAdapter);
	}
	
	/**
	 * Maps a numeric country id to a flag drawable and returns 0 for any id without a case. For
	 * example, 268 gives ic_flag_georgia and 999 gives 0. Georgia and Uzbekistan appear only here,
	 * not in the fallback list.
	 */
	int getCountryFlag(int oraid){
		int res = 0;
		switch (oraid) {
		case 112:
			res = R.drawable.ic_flag_belarus;
			break;
			
		case 498:
			res = R.drawable.ic_flag_moldova;
			break;
			
		case 398:
			res = R.drawable.ic_flag_kazakhstan;
			break;
			
		case 496:
			res = R.drawable.ic_flag_mongolia;
			break;
			
		case 620:
			res = R.drawable.ic_flag_portugal;
			break;
			
		case 840:
			res = R.drawable.ic_flag_united_states;
			break;
			
		case 233:
			res = R.drawable.ic_flag_estonia;
			break;
			
		case 417:
			res = R.drawable.ic_flag_kyrgyzstan;
			break;
			
		case 643:
			res = R.drawable.ic_flag_russia;
			break;

		case 804:
			res = R.drawable.ic_flag_ukraine;
			break;

		case 268:
			res = R.drawable.ic_flag_georgia;
			break;
			
		case 860:
			res = R.drawable.ic_flag_uzbekistan;
			break;
			
		case 51:
			res = R.drawable.ic_flag_armenia;
			break;
			
		case 826:
			res = R.drawable.ic_flag_united_kingdom;
			break;
		}
		
		return res;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		// настройка вью
		v = super.onCreateView(inflater, container, R.layout.fr_registration_by_code);
		// Регистрация по коду активации
		// Спинер со странами
    	mCountrySpinner = (Spinner) v.findViewById(R.id.fr_registration_by_code_countries_spinner);
    	// Selecting a country stores its prefix in preferences as well as showing it. The button
    	// handlers read the stored value rather than the spinner.
    	mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String prefix = ((RegistrationCountry)mAdapter.getItem(position)).getCountryPhonePrefix();
				App.app.getSharedPreferences("garb", Context.MODE_PRIVATE).edit().putString("prefix", prefix).commit();
				mPhonePrefix.setText(prefix);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    	});
    	// Телефонный номер
		mPhoneNumber = (EditText) v.findViewById(R.id.fr_registration_by_code_phone_number);
		mPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows as soon as the trimmed text is non-empty. The request
				// button needs at least 7 trimmed characters, so "123 4567" enables it.
				if(s.toString().trim().length() > 0){
					mPhoneNumberClear.setVisibility(View.VISIBLE);
				} else {
					mPhoneNumberClear.setVisibility(View.GONE);
				}
				if (s.toString().trim().length() >= 7) {
					mRequestCodeButton.setEnabled(true);
				}else{
					mRequestCodeButton.setEnabled(false);
				}
			}
		});
		mPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The editor action triggers the same validation and request as tapping the
				// button. Returning false leaves the event unconsumed.
				mRequestCodeButton.performClick();
				return false;
			}
		});
		// Крестик очистки телефонного номера
		mPhoneNumberClear = (ImageView) v.findViewById(R.id.fr_registration_by_code_phone_number_clear);
		mPhoneNumberClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhoneNumber.setText("");
			}
		});
		// Кнопка запроса кода активации
		mRequestCodeButton = (Button) v.findViewById(R.id.fr_registration_by_code_request_code);
		mRequestCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phNumber = mPhoneNumber.getText().toString();
                if (StringValidator.isPhoneNumber(phNumber)){
                	// If no country has been selected yet, the prefix defaults to "+7". The sent
                	// number is prefix plus input, for example "+375" + "291234567".
                	String pref = App.app.getSharedPreferences("garb", Context.MODE_PRIVATE).getString("prefix", "+7");
                	startNetworkService(RequestIntentBuilder.createInvite(getActivity(), pref + phNumber));
                	showProgress();
                } else {
                	DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.registration_error_phone_number_not_valid));
                }
			}
		});
		// Код активации
		mActivationCode = (EditText) v.findViewById(R.id.fr_registration_by_code_activation_number);
		mActivationCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon appears only from two trimmed characters on. The register button
				// turns on at four.
				if(s.toString().trim().length() > 1){
					mActivationCodeClear.setVisibility(View.VISIBLE);
				} else {
					mActivationCodeClear.setVisibility(View.GONE);
				}
				if (s.toString().trim().length() >= 4) {
					mRegisterApplication.setEnabled(true);
				}else{
					mRegisterApplication.setEnabled(false);
				}
			}
		});
		mActivationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any exception thrown by the register click is swallowed, so the editor action
				// always returns false.
				try {
					mRegisterApplication.performClick();
					
				} catch (Exception e) {
				}
				return false;
			}
		});
		// Крестик очистки кода активации
		mActivationCodeClear = (ImageView) v.findViewById(R.id.fr_registration_by_code_activation_number_clear);
		mActivationCodeClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivationCode.setText("");
			}
		});
		// Кнопка регистрации приложения
		mRegisterApplication = (Button) v.findViewById(R.id.fr_registration_by_code_register);
		mRegisterApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phNumber = mPhoneNumber.getText().toString();
				String actNumber = mActivationCode.getText().toString();
				// Both the code and the phone number must pass validation before activation. The
				// phone number is combined with the stored prefix, the same way as for the invite
				// request.
				if (StringValidator.isActivationCode(actNumber) && StringValidator.isPhoneNumber(phNumber)){
					//call web service with formatted number
					String pref = App.app.getSharedPreferences("garb", Context.MODE_PRIVATE).getString("prefix", "+7");
					showProgress();
					startNetworkService(RequestIntentBuilder.activateInvite(getActivity(), pref + phNumber, actNumber));
				} else {
					DialogUtil.showMessageOkDialog(getActivity(), 
							getString(R.string.registration_error_activation_code_or_phone_number_not_valid));
				}
			}
		});
		mPhonePrefix = (TextView) v.findViewById(R.id.fr_registration_by_code_phone_prefix);
		// Hands control to the activity's country list with argument 3.
		v.findViewById(R.id.bPassRegistration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	getActivity().showCountriesList(3);
            }
        });
		
		// The pass-registration button is visible only in the start flow.
		v.findViewById(R.id.bPassRegistration).setVisibility(flow==FLOW_STARTREG?View.VISIBLE:View.GONE);
		
		// In the start flow there is no menu to go back to, so the back button is hidden and the
		// client is re-initialised before the country list is checked.
		if(flow==FLOW_STARTREG){
			hideMenuBackButton();
			App.app.client.init();
		}
		// загрузка данных с сервера
		if(App.app.client.getCountryList().getCountryList().size()==0){
			showProgress();
			startNetworkService(RequestIntentBuilder.requestCountryList(getActivity()));
		}
		else{
			showCountryList();
		}
		return v;
	}
	@Override
	int getBehavior(){
		// The sliding menu is enabled only when the screen was opened from the menu.
		return flow== FLOW_FROMMENU? BEH_SLIDING_ENABLED:BEH_NONE;
	}
	
}
