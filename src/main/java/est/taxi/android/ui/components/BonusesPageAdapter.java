/*
 * Builds a two-page pager that shows the passenger's bonus amounts. Page 0 comes from BonusOne
 * (invite, first-ride and next-ride amounts) and page 1 from BonusTwo (two further amounts). Each
 * page inflates its layout and sets its flip digits to a four- or six-digit size by country code.
 * It then writes each amount as formatted currency text and as flip digits. The page holder object
 * is stored as its root view's tag, which is how isViewFromObject matches views to pages. The
 * context, locale and bonus info are fixed in the constructor and shared by both pages.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CurrencyFormatUtils;

import java.lang.ref.WeakReference;

public class BonusesPageAdapter extends PagerAdapter {
	
	/**
	 * Both page builders read this context to get a LayoutInflater and to convert dip sizes to
	 * pixels.
	 */
	private WeakReference<Context> mWeakContext;
	/**
	 * Locale and bonus info have no setters, so showing new amounts requires a new adapter.
	 */
	private PsgrLocale mLocale;
	private PsgrBonusInfo mBonusInfo;
	
	public BonusesPageAdapter (Context context, PsgrLocale locale, PsgrBonusInfo bonusInfo) {
		mWeakContext = new WeakReference<Context>(context);
		mLocale = locale;
		mBonusInfo = bonusInfo;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Any position other than 0 or 1 adds no view and returns null; getCount keeps positions
		// to 0 and 1.
		View layout;
		Object obj = null;
		
		if (position == 0) {
			final BonusOne bonus = new BonusOne();
			obj = bonus;
			layout = bonus.onCreateView(LayoutInflater.from(mWeakContext.get()), container);
			
			// The view is added to the container and tagged with its holder before returning, so
			// isViewFromObject can match it against the returned object.
			container.addView(layout);
			layout.setTag(obj);
		} else if (position == 1) {
			final BonusTwo bonus = new BonusTwo();
			
			layout = bonus.onCreateView(LayoutInflater.from(mWeakContext.get()), container);
			
			container.addView(layout);	
			layout.setTag(bonus);
			obj = bonus;
		}

		// The pager receives the page holder rather than the view itself.
		return obj;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {		
		// Matching relies on the tag set in instantiateItem being the very object returned for
		// that page.
		return view.getTag().equals(object);
	}
	
	/**
	 * Titles come from the application's resources rather than the weak context; any other
	 * position gets an empty title.
	 */
	public CharSequence getPageTitle(int position) {
		CharSequence title = "";
		switch (position) {
		case 0:
			title = App.app.getResources().getString(R.string.bonuses_lvl_1_title);
			break;
			
		case 1:
			title = App.app.getResources().getString(R.string.bonuses_lvl_2_title);
			break;
		}
		return title;
	}

	/**
	 * Holds the views of the first page: three rows, each with a text line, six FlipViews and a
	 * left and right dummy image framing the digits.
	 */
	class BonusOne {
		
		TextView mInviteBonusInfo;
		TextView mFirstRideInfo;
		TextView mNextRideInfo;
		
		ImageView mInviteDummyLeft;
		ImageView mInviteDummyRight;
		ImageView mFirstRideDummyLeft;
		ImageView mFirstRideDummyRight;
		ImageView mNextRideDummyLeft;
		ImageView mNextRideDummyRight;
		
		//Invite flips 1-RIGHT 6-LEFT
		FlipView[] mInviteFlips = new FlipView[6];
		/**
		 * Index 0 holds the lowest digit, because setFlipDeskValue divides the value by 10 after
		 * each index.
		 */
		FlipView[] mFirstRideFlips = new FlipView[6];
		FlipView[] mNextRideFlips = new FlipView[6];
		
		Button mInviteFriendsButton;
		
		/**
		 * Order matters: all views must be looked up before setBelarusModeEnabled resizes them and
		 * before the text and flip values are written.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container) {
			
			final View fragment = inflater.inflate(R.layout.fr_bonus_lvl_one, container, false);			
			
			this.mInviteBonusInfo = (TextView)fragment.findViewById(R.id.fr_bonus_lvl_one_accept_invite);
			this.mFirstRideInfo = (TextView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_ride);
			this.mNextRideInfo = (TextView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_ride);
			
			this.mInviteDummyLeft = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_dummy_left);
			this.mInviteDummyRight = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_dummy_right);
			
			mInviteFlips[0] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit0);
			mInviteFlips[1] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit1);
			mInviteFlips[2] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit2);
			mInviteFlips[3] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit3);
			mInviteFlips[4] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit4);
			mInviteFlips[5] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_invite_digit5);
			
			this.mFirstRideDummyLeft = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_dummy_left);
			this.mFirstRideDummyRight = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_dummy_right);
			mFirstRideFlips[0] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit0);
			mFirstRideFlips[1] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit1);
			mFirstRideFlips[2] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit2);
			mFirstRideFlips[3] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit3);
			mFirstRideFlips[4] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit4);
			mFirstRideFlips[5] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_first_digit5);
			
			this.mNextRideDummyLeft = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_dummy_left);
			this.mNextRideDummyRight = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_dummy_right);
			mNextRideFlips[0] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit0);
			mNextRideFlips[1] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit1);
			mNextRideFlips[2] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit2);
			mNextRideFlips[3] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit3);
			mNextRideFlips[4] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit4);
			mNextRideFlips[5] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_one_next_digit5);
			
			// The country code is trimmed and compared case-insensitively, so "by " also selects
			// the six-digit mode.
			if (mLocale.getCountryCode().trim().equalsIgnoreCase("BY")) {
				setBelarusModeEnabled(true);
			} else {
				setBelarusModeEnabled(false);
			}
			
			showTextBonusInfo();
			showFlipBonusInfo();
			
			return fragment;
		}		

		/**
		 * Belarus mode shows all six digits in smaller flips,
		 * otherwise only four larger flips are visible.
		 */
		private void setBelarusModeEnabled(boolean isEnabled) {
			
			// The six-digit mode makes each flip 12x20 dp and the four-digit mode 18x30 dp. The
			// dummy images keep wrap_content width and take the flip height, so each row lines up.
			Context context = mWeakContext.get();
			
			if (isEnabled) {
				
				mInviteFlips[4].setVisibility(View.VISIBLE);
				mInviteFlips[5].setVisibility(View.VISIBLE);

				// setFlipSize resizes all six flips, including any that are hidden.
				setFlipSize(this.mInviteFlips, BaseAppUtils.dipToInt(context, 12), BaseAppUtils.dipToInt(context, 20)); 				
				mInviteDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				mInviteDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				
				mFirstRideFlips[4].setVisibility(View.VISIBLE);
				mFirstRideFlips[5].setVisibility(View.VISIBLE);					

				setFlipSize(this.mFirstRideFlips, BaseAppUtils.dipToInt(context, 12), BaseAppUtils.dipToInt(context, 20));
				mFirstRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				mFirstRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				
				mNextRideFlips[4].setVisibility(View.VISIBLE);
				mNextRideFlips[5].setVisibility(View.VISIBLE);					

				setFlipSize(this.mNextRideFlips, BaseAppUtils.dipToInt(context, 12), BaseAppUtils.dipToInt(context, 20));
				mNextRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				mNextRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				
			} else {
				
				// Hiding indexes 4 and 5 drops the two highest positions. For an amount of 12345,
				// only the flips for 2, 3, 4 and 5 remain visible.
				mInviteFlips[4].setVisibility(View.GONE);
				mInviteFlips[5].setVisibility(View.GONE);
				
				setFlipSize(this.mInviteFlips, BaseAppUtils.dipToInt(context, 18), BaseAppUtils.dipToInt(context, 30));
				mInviteDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				mInviteDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				
				mFirstRideFlips[4].setVisibility(View.GONE);
				mFirstRideFlips[5].setVisibility(View.GONE);					

				setFlipSize(this.mFirstRideFlips, BaseAppUtils.dipToInt(context, 18), BaseAppUtils.dipToInt(context, 30));
				mFirstRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				mFirstRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				
				mNextRideFlips[4].setVisibility(View.GONE);
				mNextRideFlips[5].setVisibility(View.GONE);					

				setFlipSize(this.mNextRideFlips, BaseAppUtils.dipToInt(context, 18), BaseAppUtils.dipToInt(context, 30));
				mNextRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				mNextRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
			}
		}

		/**
		 * Each flip gets brand-new LinearLayout params, so any margins or weight set in the layout
		 * XML are replaced.
		 */
		private void setFlipSize(FlipView[] flipChart, int flipWidth, int flipHeight) {
			
			for (int i = 0; i < flipChart.length; i++) {
				
				final FlipView flip = flipChart[i];
				
				flip.setLayoutParams(new LinearLayout.LayoutParams(flipWidth, flipHeight));				
			}
		}
		
		/**
		 * The cast to int drops any fractional part of the amount, while the text line formats the
		 * uncast amount.
		 */
		private void showFlipBonusInfo() {
			
			setFlipDeskValue(this.mInviteFlips, (int)mBonusInfo.getPrincipalBonus(), false);
			setFlipDeskValue(this.mFirstRideFlips, (int)mBonusInfo.getFirstFriendLiftBonus(), false);
			setFlipDeskValue(this.mNextRideFlips, (int)mBonusInfo.getNextFriendLiftBonus(), false);
		}
		
		/**
		 * Every call passes animated as false, so digits are set directly rather than animated.
		 */
		private void setFlipDeskValue (FlipView[] flipChart, int value, boolean animated) {
			
			// The loop always runs six times, so each array must hold six flips. Flip i receives
			// the value divided by 10 i times: for 1250, indexes 0 to 5 get 1250, 125, 12, 1, 0
			// and 0. Reducing that to one shown digit is left to FlipView.
			for (int i = 0; i < 6; i++) {
				// Any running flip is stopped before its new value is set.
				flipChart[i].stopFlip();
				if (animated) {
					flipChart[i].flipToDigit(value);
				} else {
					flipChart[i].setDigit(value);
				}

				value /= 10;
			}			
		}
		
		private void showTextBonusInfo() {
			
			// Each amount is formatted for the trimmed country code and placed into its string
			// resource through getSpannedBonusText.
			String currency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), mBonusInfo.getPrincipalBonus());
			mInviteBonusInfo.setText(getSpannedBonusText(App.app.getString(R.string.bonuses_lvl_1_accept_invite), currency));	
			
			currency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), mBonusInfo.getFirstFriendLiftBonus());
			mFirstRideInfo.setText(getSpannedBonusText(App.app.getString(R.string.bonuses_lvl_1_first_ride), currency));
			
			currency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), mBonusInfo.getNextFriendLiftBonus());
			mNextRideInfo.setText(getSpannedBonusText(App.app.getString(R.string.bonuses_lvl_1_next_ride), currency));	
		}
		
		/**
		 * Splits the resource text on its "%s" placeholder and puts the currency text there. "%s"
		 * has no regex meaning, so split matches it literally. Trailing empty parts are dropped,
		 * so "Get %s" gives one part and the currency is appended at the end. "%s bonus" gives two
		 * parts, and the currency goes between them. With no placeholder, the currency is also
		 * appended. With two or more placeholders, every "%s" is replaced. The result is parsed as
		 * HTML, so markup in the resource string is rendered.
		 */
		private Spanned getSpannedBonusText(String text, String currensy) {
			
			Spanned spanned;
			String[] textParts = text.split("%s");
			
			if (textParts.length == 1) {
				spanned = Html.fromHtml(TextUtils.concat(textParts[0], currensy).toString());
			} else if(textParts.length == 2) {
				spanned = Html.fromHtml(TextUtils.concat(textParts[0], currensy, textParts[1]).toString());
			} else {
				spanned = Html.fromHtml(text.replace("%s", currensy));
			}
						
			return spanned;
		}
		

		/* Clicks handling*/
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v == mInviteFriendsButton) {
					
				}				
			}
		};
	}
	
	/**
	 * Holds the views of the second page and works like BonusOne, but with only two rows and with
	 * its own layout, string resources and bonus amounts.
	 */
	class BonusTwo {
		private TextView mFirstRideInfo;
		private TextView mNextRideInfo;
		
		private ImageView mFirstRideDummyLeft;
		private ImageView mFirstRideDummyRight;
		private ImageView mNextRideDummyLeft;
		private ImageView mNextRideDummyRight;
		
		//Flips 1-RIGHT 6-LEFT
		private FlipView[] mFirstRideFlips = new FlipView[6];
		private FlipView[] mNextRideFlips = new FlipView[6];
		
		private Button mInviteFriendsButton;
		
		/**
		 * As in BonusOne, the views are looked up first; only then are the flips sized and the
		 * text and digits written.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container) {
			final View fragment = inflater.inflate(R.layout.fr_bonus_lvl_two, container, false);				
			
			this.mFirstRideInfo = (TextView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_ride);
			this.mNextRideInfo = (TextView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_ride);
					
			this.mFirstRideDummyLeft = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_dummy_left);
			this.mFirstRideDummyRight = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_dummy_right);
			mFirstRideFlips[0] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit0);
			mFirstRideFlips[1] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit1);
			mFirstRideFlips[2] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit2);
			mFirstRideFlips[3] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit3);
			mFirstRideFlips[4] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit4);
			mFirstRideFlips[5] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_first_digit5);
			
			this.mNextRideDummyLeft = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_dummy_left);
			this.mNextRideDummyRight = (ImageView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_dummy_right);
			mNextRideFlips[0] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit0);
			mNextRideFlips[1] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit1);
			mNextRideFlips[2] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit2);
			mNextRideFlips[3] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit3);
			mNextRideFlips[4] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit4);
			mNextRideFlips[5] = (FlipView)fragment.findViewById(R.id.fr_bonus_lvl_two_next_digit5);
			
			// The same case-insensitive, trimmed country check as the first page picks the
			// six-digit or four-digit mode.
			if (mLocale.getCountryCode().trim().equalsIgnoreCase("BY")) {
				setBelarusModeEnabled(true);
			} else {
				setBelarusModeEnabled(false);
			}
			
			showTextBonusInfo();
			showFlipBonusInfo();
			
			return fragment;
		}
		
		/**
		 * Belarus mode shows all six digits in smaller flips,
		 * otherwise only four larger flips are visible.
		 */
		private void setBelarusModeEnabled(boolean isEnabled) {
			
			// Sizes match the first page: 12x20 dp for six digits and 18x30 dp for four, with the
			// dummy images taking the flip height.
			Context context = mWeakContext.get();
			
			if (isEnabled) {
				mFirstRideFlips[4].setVisibility(View.VISIBLE);
				mFirstRideFlips[5].setVisibility(View.VISIBLE);
				
				setFlipSize(this.mFirstRideFlips, BaseAppUtils.dipToInt(context, 12), BaseAppUtils.dipToInt(context, 20)); 
				mFirstRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				mFirstRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				
				mNextRideFlips[4].setVisibility(View.VISIBLE);
				mNextRideFlips[5].setVisibility(View.VISIBLE);
				
				setFlipSize(this.mNextRideFlips, BaseAppUtils.dipToInt(context, 12), BaseAppUtils.dipToInt(context, 20)); 
				mNextRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
				mNextRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 20)));
			} else {
				// Hiding indexes 4 and 5 leaves only the four lowest digits of each amount
				// visible.
				mFirstRideFlips[4].setVisibility(View.GONE);
				mFirstRideFlips[5].setVisibility(View.GONE);
				
				setFlipSize(this.mFirstRideFlips, BaseAppUtils.dipToInt(context, 18), BaseAppUtils.dipToInt(context, 30)); 
				mFirstRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				mFirstRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				
				mNextRideFlips[4].setVisibility(View.GONE);
				mNextRideFlips[5].setVisibility(View.GONE);
				
				setFlipSize(this.mNextRideFlips, BaseAppUtils.dipToInt(context, 18), BaseAppUtils.dipToInt(context, 30)); 
				mNextRideDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
				mNextRideDummyRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, BaseAppUtils.dipToInt(context, 30)));
			}
		}

		/**
		 * Replaces each flip's layout params outright, as on the first page.
		 */
		private void setFlipSize(FlipView[] flipChart, int flipWidth, int flipHeight) {
			
			for (int i = 0; i < flipChart.length; i++) {
				
				final FlipView flip = flipChart[i];
				
				flip.setLayoutParams(new LinearLayout.LayoutParams(flipWidth, flipHeight));				
			}
		}
		
		private void showFlipBonusInfo() {
			
			// The amounts are cast to int, so any fractional part is dropped on the flips but kept
			// in the text.
			setFlipDeskValue(this.mFirstRideFlips, (int)mBonusInfo.getFirstFriendsFrinedLiftBonus(), false);
			setFlipDeskValue(this.mNextRideFlips, (int)mBonusInfo.getNextFriendsFrinedLiftBonus(), false);
		}
		
		private void setFlipDeskValue (FlipView[] flipChart, int value, boolean animated) {
			
			// Six iterations, each passing the value divided once more by 10, so the arrays must
			// hold six flips; index 0 receives the full value.
			for (int i = 0; i < 6; i++) {
				flipChart[i].stopFlip();
				if (animated) {
					flipChart[i].flipToDigit(value);
				} else {
					flipChart[i].setDigit(value);
				}
				
				value /= 10;
			}			
		}
		
		private void showTextBonusInfo() {
			
			// Both amounts are formatted with the trimmed country code before being placed into
			// their resource strings.
			String currency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), mBonusInfo.getFirstFriendsFrinedLiftBonus());
			mFirstRideInfo.setText(getSpannedBonusText(App.app.getString(R.string.bonuses_lvl_2_first_ride), currency));
			
			currency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), mBonusInfo.getNextFriendsFrinedLiftBonus());
			mNextRideInfo.setText(getSpannedBonusText(App.app.getString(R.string.bonuses_lvl_2_next_ride), currency));		
		}
		
		private Spanned getSpannedBonusText(String text, String currensy) {
			
			Spanned spanned;
			// Same placeholder handling as the first page: one part appends the currency, two
			// parts put it between them, and anything more replaces every "%s". The result is then
			// parsed as HTML.
			String[] textParts = text.split("%s");
			
			if (textParts.length == 1) {
				spanned = Html.fromHtml(TextUtils.concat(textParts[0], currensy).toString());
			} else if(textParts.length == 2) {
				spanned = Html.fromHtml(TextUtils.concat(textParts[0], currensy, textParts[1]).toString());
			} else {
				spanned = Html.fromHtml(text.replace("%s", currensy));
			}
						
			return spanned;
		}

		/* Clicks handling*/
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v == mInviteFriendsButton) {
					
				}				
			}
		};
	}
}
