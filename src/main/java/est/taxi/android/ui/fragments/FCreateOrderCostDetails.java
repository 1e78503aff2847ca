/*
 * Renders an itemized trip cost receipt from the PsgrCalcCostResult passed to the constructor,
 * then plays a paper-roll reveal. onCreateView fills in the addresses and distance, adds one row
 * for each base and extra element with a nonzero sum, shows the total less the discount, appends a
 * discount row, and calls animeShow. animeShow schedules three timed steps on new Handlers: the
 * paper roll at 200 ms and two swaps of the bottom background at 1900 and 2100 ms.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.AddServicesCollector;
import est.taxi.android.utils.CurrencyFormatUtils;

import java.util.HashMap;

public class FCreateOrderCostDetails extends FBaseFragment {
	public FCreateOrderCostDetails(PsgrCalcCostResult details) {
		this.details = details;
	}
	@Override
	public void handleMessage(BMessage mes) {

	}

	PsgrCalcCostResult details;
	LinearLayout llPaper;
	FrameLayout flBottom;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View v = onCreateView(inflater, container, R.layout.fr_cost_details);
		
		((TextView) v.findViewById(R.id.tvFrom)).setText(details.getAdressFrom());
		((TextView) v.findViewById(R.id.tvTo)).setText(details.getAdressTo());
		llPaper = (LinearLayout) v.findViewById(R.id.llPaper);
		flBottom = (FrameLayout) v.findViewById(R.id.flBottom);
		
		((TextView) v.findViewById(R.id.tvRideDist)).setText(""+(details.getDistance() / 1000f));
		((TextView) v.findViewById(R.id.tvRideTime)).setText("?");
		
		LinearLayout llDetailItems = (LinearLayout) v.findViewById(R.id.llDetailItems);
		
		// Labels for base element codes; a code outside these three finds no entry.
		HashMap<String, String> itemNames = new HashMap<String, String>(); 
		itemNames.put("prepay", App.app.getString(R.string.ocd_prepay));
		itemNames.put("distance", App.app.getString(R.string.ocd_by_distance));
		itemNames.put("time", App.app.getString(R.string.ocd_by_time));
		
		for (PsgrCalcCostResult.DetailsElement de:details.getDetails().tripDetails.elements){
			Double sum = de.getSum();
			// Null and zero sums get no row.
			if (sum!=null && sum != 0) {
				ViewGroup item = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, llDetailItems, false);
				TextView tvName = (TextView) item.findViewById(R.id.tvName);
				tvName.setText(itemNames.get(de.getCode()));
				TextView tvCost = (TextView) item.findViewById(R.id.tvCost);
				tvCost.setText( CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), de.getSum()) );
				
				llDetailItems.addView(item);
			}
		}
		
		for (PsgrCalcCostResult.DetailsElement de:details.getDetails().tripDetails.addElements){
			Double sum = de.getSum();
			if (sum!=null && sum != 0) {
				ViewGroup item = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, llDetailItems, false);
				TextView tvName = (TextView) item.findViewById(R.id.tvName);
				String name = AddServicesCollector.getAddServiceName(de.getCode());
				// Units above 1 append a multiplier truncated to an int, e.g. unit 2.0 gives "
				// x2".
				if (de.getUnit()>1) {
					name += " x"+de.getUnit().intValue();
				}
				
				tvName.setText(name);
				TextView tvCost = (TextView) item.findViewById(R.id.tvCost);
				tvCost.setText( CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), de.getSum()) );
				
				llDetailItems.addView(item);
			}
		}
		// Example: cost 300 and discount 50 give 250; a discount of 400 would make it negative, so
		// it is clamped to 0.
		double cost = details.getCost() - details.getDiscount();
		if (cost<0) cost = 0;
		((TextView) v.findViewById(R.id.tvItogo)).setText( CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), cost) );

		
		// The discount row comes after all element rows and shows the amount negated, e.g. 50 as
		// -50.
		if (details.getDiscount() != 0) {
			ViewGroup item = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, llDetailItems, false);
			TextView tvName = (TextView) item.findViewById(R.id.tvName);
			tvName.setText( App.app.getString(R.string.ocd_discount) );
			TextView tvCost = (TextView) item.findViewById(R.id.tvCost);
			tvCost.setText( CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), -details.getDiscount()) );
			
			llDetailItems.addView(item);
		}

		
		animeShow();
		return v;
	}
	
	void animeShow() {
		// Starts from the first empty bottom image with the paper hidden, so that the roll reveals
		// it.
		flBottom.setBackgroundResource(R.drawable.check_bottom_empty_1);
		llPaper.setVisibility(View.INVISIBLE);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				Log.d("LBS", "go Animation");
				if (llPaper != null ) {
					try {
						llPaper.setVisibility(View.VISIBLE);
						Animation roll = AnimationUtils.loadAnimation(getActivity(), R.anim.roll2);
						// The fixed 2000 ms duration means the roll, starting at 200 ms, ends near
						// 2200 ms, just after the bottom background swaps at 1900 and 2100 ms.
						roll.setDuration(2000);
						roll.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								llPaper.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});

						llPaper.startAnimation(roll);
					} catch (Exception e) {
					}
					
				}
			}
		}, 200);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The null checks guard the delayed swaps that run after onCreateView has
				// returned.
				if (flBottom != null)
					flBottom.setBackgroundResource(R.drawable.check_bottom_empty_2);
			}
		}, 1900);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (flBottom != null)
					flBottom.setBackgroundResource(R.drawable.check_bottom_empty);
			}
		}, 2100);

	}
	
}
