/*
 * Shows one past order as a receipt: date, time range, route, company, car details and an itemized
 * cost breakdown with a recomputed total. onCreateView fills the views from the HistorycalOrder
 * given to the constructor and builds the breakdown rows through the two addListItem overloads,
 * which append to llDetailItems. It then starts a timed sequence of delayed handlers: animeShow
 * reveals the paper panel with an animation and swaps the bottom drawable, and showCarInfo fades
 * in the car panel later. Those delayed runnables read fields set in onCreateView, so it must run
 * first.
 */
package est.taxi.android.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrCalcCostResult.DetailsElement;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.CurrencyFormatUtils;
import est.taxi.android.utils.DrawingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FHistoryOrder extends FBaseFragment {

	/**
	 * Maps cost-detail codes to localized row labels. It is filled once when the class loads by
	 * reading strings through App.app, so that instance must exist by then; a code missing here
	 * gives a null label.
	 */
	static HashMap<String,String> itemNames = new HashMap<String,String>();
	
	static {
		itemNames.put("prepay", App.app.getString(R.string.ho_prepay));
		itemNames.put("distance", App.app.getString(R.string.ho_by_distance));
		itemNames.put("time", App.app.getString(R.string.ho_by_time));
		itemNames.put("driver-specified", App.app.getString(R.string.ho_by_taximeter));
		itemNames.put("downtime", App.app.getString(R.string.ho_by_downtime));
	}
	
	HistorycalOrder order;
	FrameLayout flBottom;
	LinearLayout llPaper;
	LinearLayout llCarInfo;
	LinearLayout llDetailItems;
	
	/**
	 * The order is kept in a field and read by onCreateView, so it must not be null.
	 */
	public FHistoryOrder(HistorycalOrder o){
		order = o;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateView(inflater, container, R.layout.fr_history_order);
		
		long startTime = order.getStartTime();
		long finishTime = order.getFinishTime();
		Time t = new Time();
		
		t.set(startTime);
		// The date is built as day, month name and year. Time.month is zero-based and indexes
		// R.array.months directly, so month 0 selects the array's first entry.
		String day = t.format("%d");
		int month = t.month; 
		String months[] = inflater.getContext().getResources().getStringArray(R.array.months);
		
		((TextView)v.findViewById(R.id.tvDate)).setText(day + " " + months[month] + " " + t.year);
		((TextView)v.findViewById(R.id.tvFrom)).setText(order.getAdressFrom());
		((TextView)v.findViewById(R.id.tvTo)).setText(order.getAdressTo());

		Time t2 = new Time();		
		t2.set(finishTime);
		// The range takes the start from t and the finish from t2, giving for example 09:05-09:40.
		String time = t.format("%H:%M") + "-" + t2.format("%H:%M");
		((TextView)v.findViewById(R.id.tvTime)).setText(time);
		((TextView)v.findViewById(R.id.tvCompany)).setText(order.getCompany());
		((TextView)v.findViewById(R.id.tvCity)).setText(order.getCity());
		((TextView)v.findViewById(R.id.tvItogo)).setText(""+order.getSum());
		
		llPaper = (LinearLayout)v.findViewById(R.id.llPaper);
		flBottom = (FrameLayout)v.findViewById(R.id.flBottom);
		
		String carDescr = order.getCarDescription();
		((TextView)v.findViewById(R.id.tvCarModel)).setText(carDescr);
		((TextView)v.findViewById(R.id.tvCarColor)).setText(order.getCarColor());
		String regNum = order.getCarRegNum();
		
		ImageView ivCarNumber = (ImageView)v.findViewById(R.id.ivCarNumber);
		
		// Without a registration number the plate image is hidden rather than drawn.
		if (regNum == null){
			ivCarNumber.setVisibility(View.GONE);
		}else{
			ivCarNumber.setVisibility(View.VISIBLE);
			Bitmap carNumb = DrawingUtils.getSmallCarNumberImage(getActivity(), regNum);
			ivCarNumber.setImageBitmap(carNumb);
		}
		((TextView)v.findViewById(R.id.tvRideDist)).setText(""+order.getRideDist());
		((TextView)v.findViewById(R.id.tvRideTime)).setText(""+order.getRideTime());
		
		llCarInfo = (LinearLayout)v.findViewById(R.id.llCarInfo);
		// Hidden first; showCarInfo reveals it after a delay only when there is a description or a
		// plate to show.
		llCarInfo.setVisibility(View.GONE);
		if (carDescr != null || regNum != null){
			showCarInfo();			
		}
		
		llDetailItems = (LinearLayout)v.findViewById(R.id.llDetailItems);
		
		PsgrCalcCostResult.Details details = order.getCostDetails();
		// The breakdown is built only if at least one closing-details block exists. The contract
		// block takes precedence over the trip block for both the main list and the added list.
		if (details != null && (details.tripDetailsClose != null || details.contrTripDetailsClose != null)){
			double sumItogo = 0;
			ArrayList<DetailsElement> list;
			if (details.contrTripDetailsClose != null){
				list = details.contrTripDetailsClose.elements;				
			}else{
				list = details.tripDetailsClose.elements;
			}
			ArrayList<DetailsElement> listAdd;
			if (details.contrTripDetailsClose != null){
				listAdd = details.contrTripDetailsClose.addElements;				
			}else{
				listAdd = details.tripDetailsClose.addElements;
			}
			
			// Elements are indexed by code so the fixed categories can be placed in a set order;
			// if two elements share a code, the later one wins.
			HashMap<String, PsgrCalcCostResult.DetailsElement> listItems = new HashMap<String, PsgrCalcCostResult.DetailsElement>();
			for (DetailsElement de : list){
				listItems.put(de.getCode(), de);
			}//end for
			
			// The driver- and dispatcher-specified rows are added even when their sum is null,
			// with a blank amount. The categories below are skipped when their sum is null or
			// zero.
			if (listItems.containsKey("driver-specified")){
				Double sum = listItems.get("driver-specified").getSum();
				String val = "";
				if (sum != null){
					val = CurrencyFormatUtils.printDoubleNoZero2(sum);
					sumItogo += sum;
				}//end if
				addListItem(App.app.getString(R.string.ho_driver_spec), val);
			}//end if
			
			if (listItems.containsKey("dispatcher-specified")){
				Double sum = listItems.get("dispatcher-specified").getSum();
				String val = "";
				if (sum != null){
					val = CurrencyFormatUtils.printDoubleNoZero2(sum);
					sumItogo += sum;
				}//end if
				addListItem(App.app.getString(R.string.ho_dispatcher_spec), val);
			}//end if
			
			// Each call adds its row only for a present, non-zero sum and returns that sum, or 0,
			// so the total can be accumulated unconditionally.
			sumItogo += addListItem(listItems.get("prepay"));
			sumItogo += addListItem(listItems.get("distance"));
			sumItogo += addListItem(listItems.get("time"));
			sumItogo += addListItem(listItems.get("downtime"));
			
			if (listAdd != null && listAdd.size()>0){
				for (DetailsElement de : listAdd){
					Double sum = de.getSum();
					// Extras with a null or zero sum produce no row and add nothing to the total.
					if (sum != null && sum != 0){
						String val = CurrencyFormatUtils.printDoubleNoZero2(de.getSum());						
						String name = de.getName();
						
						// A unit count above 1 is shown as a multiplier cut to an integer: unit
						// 3.0 gives "Name x3", and 2.5 gives "Name x2".
						if (de.getUnit()>1){
							name = name +" x"+(int)(double)de.getUnit();
						}
						
						addListItem(name, val);
						sumItogo += de.getSum();
					}
				}//end for
			}// end if
			
			// Discounts are shown with a leading minus and subtracted. For example, distance 150,
			// time 50 and a discount of 20 give a total of 180.
			DetailsElement de = listItems.get("discount");
			if (de != null && de.getSum() != null){
				addListItem(App.app.getString(R.string.ho_discount), "-"+ CurrencyFormatUtils.printDoubleNoZero2(de.getSum()));
				sumItogo -= de.getSum();
			}//end if
			
			if (details.tripDetailsClose != null && details.tripDetailsClose.discount > 0){
				addListItem(App.app.getString(R.string.ho_discount), "-"+ CurrencyFormatUtils.printDoubleNoZero2((double)details.tripDetailsClose.discount));
				sumItogo -= details.tripDetailsClose.discount;
			}//end if
			
			((TextView)v.findViewById(R.id.tvItogo))    .setText(CurrencyFormatUtils.printDoubleNoZero2((double)sumItogo));
		}//end if
		
		animeShow();
		
		return v;
	}//end method

	/**
	 * Returns the amount it displayed, or 0 when the element is null or its sum is null or zero.
	 * The label is looked up in itemNames by code.
	 */
	double addListItem(PsgrCalcCostResult.DetailsElement de){
		double total = 0;
		if (de!= null && de.getSum() != null && de.getSum() != 0){
			addListItem(itemNames.get(de.getCode()), CurrencyFormatUtils.printDoubleNoZero2(de.getSum()));						
			total += de.getSum();
		}//end if
		return total;
	}//end method
	
	void addListItem(String name, String value){
		// Inflated against llDetailItems with attachToRoot false so the row gets that parent's
		// layout params, then added explicitly. llDetailItems must be set before this is called.
		ViewGroup item = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.block_cost_detail, llDetailItems, false);
		
		TextView tvName = (TextView)item.findViewById(R.id.tvName);
		tvName.setText(name);
		
		TextView tvCost = (TextView)item.findViewById(R.id.tvCost);
		tvCost.setText(value);
		
		llDetailItems.addView(item);
	}//end method
	
	void showCarInfo(){
		// Runs 2200 ms later, after the paper animation has mostly played. Any exception inside,
		// such as from a fragment no longer attached to an activity, is caught and dropped.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				try{
					llCarInfo.setVisibility(View.VISIBLE);
					
					android.view.animation.Animation animationFadeIn = AnimationUtils
							.loadAnimation(getActivity(), R.anim.anim_fade_in);
					animationFadeIn.setDuration(400);
					
					animationFadeIn.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationEnd(Animation arg0) {
							
						}//end method
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}//end method
						
						@Override
						public void onAnimationStart(Animation arg0) {
							llCarInfo.setVisibility(View.VISIBLE);
						}//end method
					});
					
					llCarInfo.startAnimation(animationFadeIn);
					
				}catch (Exception e){
				}//end try
			}//end method
		}, 2200);
		
	}//end method
	
	/**
	 * This screen reacts to no messages.
	 */
	@Override
	public void handleMessage(BMessage mes) {
		
	}//end method
	
	/**
	 * Timeline from the call: at 0 ms the bottom shows the first drawable, the sound plays and the
	 * paper is hidden. At 200 ms the paper becomes visible and rolls in over 2000 ms. At 1900 ms
	 * and then 2100 ms the bottom drawable is swapped to the second image and then the final one.
	 */
	void animeShow(){
		flBottom.setBackgroundResource(R.drawable.check_bottom_empty_1);
		CommonUtil.playSound(getActivity(), "check.wav");
		
		llPaper.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable(){
			public void run(){
				Log.d("LBS", "go Animation");
				
				if (llPaper == null){
					return;
				}//end if
				
				// Any exception from loading or starting the animation is caught and ignored.
				try{
					llPaper.setVisibility(View.VISIBLE);
					
					android.view.animation.Animation animRotation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.roll2);
							animRotation.setDuration(2000);
							
							animRotation.setAnimationListener(new Animation.AnimationListener(){
								@Override
								public void onAnimationEnd(Animation arg0) {
								}//end method
								
								@Override
								public void onAnimationRepeat(Animation arg0) {
									
								}//end method
								
								@Override
								public void onAnimationStart(Animation arg0) {
									llPaper.setVisibility(View.VISIBLE);
								}//end method
							});
							
							llPaper.startAnimation(animRotation);
				}catch(Exception e){
				}//end try
						
			}//end method
		}, 200);
		
		new Handler().postDelayed(new Runnable(){
			public void run(){
				if (flBottom != null){
					flBottom.setBackgroundResource(R.drawable.check_bottom_empty_2);
				}//end if
			}//end method
		}, 1900);
		
		new Handler().postDelayed(new Runnable(){
			public void run(){
				if (flBottom != null){
					flBottom.setBackgroundResource(R.drawable.check_bottom_empty);
				}//end if				
			}//end method
		}, 2100);
	}//end method
	
}//end class
