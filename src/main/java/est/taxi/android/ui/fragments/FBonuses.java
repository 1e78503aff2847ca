/*
 * Shows the passenger's bonus screen: a balance on six flip-digit views, a pager of bonus levels,
 * and a ribbon with the per-ride bonus. onCreateView picks one of three panels from registration
 * and connection state, then loads locale and bonus info once from App.app.client and calls
 * showBonusData. showBonusData sizes the digits for the country, then shows the balance, either at
 * once or with a delayed flip. Session-parameter messages later refresh the balance with
 * animation.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BMessage;
import est.taxi.android.ui.components.BonusesPageAdapter;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CurrencyFormatUtils;

public class FBonuses extends FBaseFragment {
	
	/**
	 * These sizes, in dip, apply only in the layout chosen for country code BY.
	 */
	private static final int BY_RIBBON_TEXT = 20;
	private static final int NORMAL_RIBBON_TEXT = 32;
	private static final int FLIP_BY_WIDTH = 42;
	private static final int FLIP_BY_HEIGHT = 70;
	public static final int FLIP_SMALL_WIDTH = 18;
	public static final int FLIP_SMALL_HEIGHT = 30;
	public static final int FLIP_SMALL_BY_HEIGHT = 20;
	public static final int FLIP_SMALL_BY_WIDTH = 12;

	
	/**
	 * Index 0 is the lowest decimal place; setFlipDeskValue fills the views from index 0 upward.
	 */
	private FlipView[] mFlipDigits = new FlipView[6];
	
	/**
	 * The delay, in milliseconds, before an animated flip starts after the view is built.
	 */
	private static final long FLIP_ANIMATION_DELAY = 800;
	
	private ViewPager mViewPager;
	private TitlePageIndicator mPagerIndicator;
	private TextView mBonusesRibbon;
	private ImageView mBonussesConnectorDummyLeft;
	private ImageView mBonussesConnectorDummyRight;
	private TextView mMyRidesBonusInfo;
	
	private PsgrBonusInfo mBonusInfo;
	private PsgrLocale mLocale;
	
	private static final String TAG = "MyBonusesFragment";
	
	
	/**
	 * The handler is created with the fragment, and the delayed balance flip is posted to it.
	 */
	private Handler mHandler = new Handler();
	
	public static FBonuses getInstance(){
		FBonuses frag = new FBonuses();
		return frag; 
	}
	
	
	@Override
	public void handleMessage(BMessage intent) {
		// A new session parameter can carry a new balance, so the digits are flipped to it with
		// animation.
		if (intent.name == BMessage.H_PSGR_SESSION_PARAM)
			showCurrentBalance(true);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateView(inflater, container, R.layout.fr_bonuses);
		
		// All six digit views must be found before showBonusData runs, because it loops over every
		// entry.
		mFlipDigits[0] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit0);
		mFlipDigits[1] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit1);
		mFlipDigits[2] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit2);
		mFlipDigits[3] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit3);
		mFlipDigits[4] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit4);
		
		mFlipDigits[5] = (FlipView) v.findViewById(R.id.fr_my_bonuses_digit5);
		mBonussesConnectorDummyLeft = (ImageView) v.findViewById(R.id.fr_my_bonuses_dummy_left);
		mBonussesConnectorDummyRight = (ImageView) v.findViewById(R.id.fr_my_bonuses_dummy_right);
		
		mViewPager = (ViewPager) v.findViewById(R.id.fr_my_bonuses_view_pager);
		mPagerIndicator = (TitlePageIndicator) v.findViewById(R.id.fr_my_bonuses_pager_indicator);
		mBonusesRibbon = (TextView) v.findViewById(R.id.fr_my_bonuses_my_rides_bonus_ribbon);
		mMyRidesBonusInfo = (TextView) v.findViewById(R.id.fr_my_bonuses_my_rides_text);
		
		v.findViewById(R.id.fr_bonus_lvl_one_invite_frineds).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.fr_bonus_lvl_two_invite_frineds).setOnClickListener(mOnClickListener);
		
		v.findViewById(R.id.bActivateSertificate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                getActivity().showActivateSertificate(FBonuses.this);
            }
		});
		
		// Three exclusive states: not registered shows the sample panel with a register button;
		// registered but never connected shows a panel whose button restarts the app; otherwise
		// the real bonuses are shown.
		if(!App.app.preferences.isDeviceProfileActivated()){//если еще не зарегистрировался - показываем, что будет у того, кто зарегистрирован
			v.findViewById(R.id.llRealBonuses).setVisibility(View.GONE);
			v.findViewById(R.id.llNotRegisteredBonuses).setVisibility(View.VISIBLE);
			v.findViewById(R.id.llNotConnectedBonuses).setVisibility(View.GONE);
			
			v.findViewById(R.id.bRegister).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().showRegistration();
				}
			});
		} else if(!App.app.client.isWasConnection())  {
			v.findViewById(R.id.llRealBonuses).setVisibility(View.GONE);
			v.findViewById(R.id.llNotRegisteredBonuses).setVisibility(View.GONE);
			v.findViewById(R.id.llNotConnectedBonuses).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.bConnect).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BaseAppUtils.restartApplication(getActivity());
				}
			});
		} else {
		
			v.findViewById(R.id.llRealBonuses).setVisibility(View.VISIBLE);
			v.findViewById(R.id.llNotRegisteredBonuses).setVisibility(View.GONE);
			v.findViewById(R.id.llNotConnectedBonuses).setVisibility(View.GONE);
		}
			
		// Locale and bonus info are read once here, and the pager and ribbon are built from these
		// snapshots.
		mLocale = App.app.client.getPsgrLocale();
		mBonusInfo = App.app.client.getPsgrBonusInfo();
		
		mViewPager.setAdapter(new BonusesPageAdapter(getActivity(), mLocale, mBonusInfo));
		mPagerIndicator.setViewPager(mViewPager);
			
		showBonusData();
		
		return v;
	}
	
	private void showBonusData() {
		
		// The check is trimmed and case-insensitive, and a null code counts as not BY.
		if (mLocale.getCountryCode() != null && mLocale.getCountryCode().trim().equalsIgnoreCase("BY")) {
			setBelarusModeEnabled(true);
		} else {
			setBelarusModeEnabled(false);
		}
		
		// When the activity asks for animation, the flip runs after FLIP_ANIMATION_DELAY, and any
		// exception in the delayed run is ignored. Otherwise the digits are set directly.
		if (getActivity().isNeedToAnimateBonusFlips()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						showCurrentBalance(true);
					} catch (Exception ex) {

					}
				}
			}, FLIP_ANIMATION_DELAY);
		}else {
			showCurrentBalance(false);
		}
		
		
		int myRideBonus = mBonusInfo.getMyRidesBonus();
		// For a per-ride bonus of 50, the ribbon reads "+50".
		mBonusesRibbon.setText("+" + myRideBonus);
		
		String formattedCurrency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), myRideBonus);
		
		// The currency text, formatted for the country code, is placed into the localized sentence
		// template.
		String myRides = String.format(getString(R.string.bonuses_bonus_my_rides), formattedCurrency);
		mMyRidesBonusInfo.setText(myRides);
	
	}

	
	private void showCurrentBalance(boolean animated) {
		PsgrSessionParam param = App.app.client.getPsgrSessionParam();
		// The balance is shown only when the session parameter holds data, and the long balance is
		// cast to int.
		if(!param.isEmptyJSONObject()) {
			setFlipDeskValue((int)param.getLongBalance(), animated);
		}		
	}
	
	@Override
	int getBehavior() {
		return BEH_SLIDING_ENABLED;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
				case R.id.fr_bonus_lvl_one_invite_frineds:
				case R.id.fr_bonus_lvl_two_invite_frineds:
						// Both invite buttons lead to the same menu entry.
						getActivity().changeMenuTo(9);
						break;
				default:
			}
		}
	};
	
	
	private void setBelarusModeEnabled(boolean enabled) {
		if (enabled) {
			// With BY, all six digits show at a fixed 42 by 70 dip, and the connector images match
			// that height.
			mFlipDigits[5].setVisibility(View.VISIBLE);
			mFlipDigits[4].setVisibility(View.VISIBLE);
			
			for (int i = 0; i < mFlipDigits.length; i++) {
				mFlipDigits[i].setLayoutParams(new LinearLayout.LayoutParams(
						BaseAppUtils.dipToInt(getActivity(), FLIP_BY_WIDTH), BaseAppUtils.dipToInt(getActivity(), FLIP_BY_HEIGHT)));
				
			}
			mBonussesConnectorDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(getActivity(), FLIP_BY_HEIGHT)));
			mBonussesConnectorDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(getActivity(), FLIP_BY_HEIGHT)));
			mBonusesRibbon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BY_RIBBON_TEXT);
		} else {
			
			// Otherwise digits 4 and 5 are hidden, so only the four lowest places show, and every
			// view wraps its content.
			mFlipDigits[5].setVisibility(View.GONE);
			mFlipDigits[4].setVisibility(View.GONE);
			
			for (int i = 0; i < mFlipDigits.length; i++) {
				mFlipDigits[i].setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
			}
			mBonussesConnectorDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mBonussesConnectorDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mBonusesRibbon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NORMAL_RIBBON_TEXT);
		}
		
	}


	/**
	 * Each view receives the remaining quotient rather than a single digit. For 1234, views 0 to 5
	 * get 1234, 123, 12, 1, 0 and 0. Any running flip is stopped first, so a new value replaces
	 * it.
	 */
	private void setFlipDeskValue(int value, boolean animated) {
		for (int i = 0; i < 6; i++){
			mFlipDigits[i].stopFlip();
			if (animated) {
				mFlipDigits[i].flipToDigit(value);
			}
			else 
				mFlipDigits[i].setDigit(value);
			value /= 10;
		}
	}	



}
