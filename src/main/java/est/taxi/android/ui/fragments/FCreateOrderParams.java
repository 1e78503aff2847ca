/*
 * Builds and maintains the parameter panel for a taxi order being composed: preorder time,
 * discount, contractor, notification phone, car class and, in the tarif-20 mode, a service-level
 * picker with its add-on services. Every control reads and writes the order template held by
 * App.app.client, and each initAndUpdate method re-renders one row from that template.
 * onCreateView must run first, since it binds all views and loads the contractors, locale and
 * car-class reference that the render methods read. Discount and contractor choices are made in
 * overlays inside the same layout, whose rows are rebuilt on each open. Picking a contractor
 * clears any discount.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.utils.CurrencyFormatUtils;
import est.taxi.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FCreateOrderParams extends FBaseFragment{

	private LinearLayout mPreorderArea;
	private ImageView mPreorderIcon;
	private TextView mPreorderText;
	private LinearLayout mCarClassEconomArea;
	private TextView mCarClassEconomIcon;
	private LinearLayout mCarClassStandardArea;
	private TextView mCarClassStandardIcon;
	private LinearLayout mDiscountArea;
	private ImageView mDiscountIcon;
	private TextView mDiscountText;
	private LinearLayout mContractorArea;
	private ImageView mContractorIcon;
	private TextView mContractorName;
	private TextView mContractorType;
	private LinearLayout mNotificationPhoneArea;
	private ImageView mNoticiationPhoneIcon;
	private TextView mNotificationPhoneText;
	
	/**
	 * Snapshot of the client's contractors taken in onCreateView; used only to render the
	 * contractor row, while the picker reloads the list from the client each time it opens.
	 */
	private ArrayList<PsgrContractor> mContractors;
	private PsgrLocale mLocale;
	/**
	 * Reference for the standard car class; when it is an empty JSON object the standard option is
	 * hidden and economy is forced.
	 */
	private PsgrRefCarClass mRefCarClass;
	
	/**
	 * Views of the tarif-20 section, filled by fillUpTarifDescr; llClassSelector is the
	 * non-tarif-20 car-class row shown instead.
	 */
	LinearLayout llClassSelector;
	FrameLayout flTarif20;
	LinearLayout llTarifButton;
	LinearLayout llTarifDescr;
	RelativeLayout flServLevelSelector;
	LinearLayout llServLevelSelector;
	TextView tvTarifName;
	/**
	 * In-layout overlay for picking a discount. Its first row (no discount) comes from the layout,
	 * and the remaining rows are rebuilt by showDiscountDialog.
	 */
	FrameLayout flDialogDiscount;
    private TextView mNoDiscountSelected;
    private LinearLayout mBackgroundArea;
    private LinearLayout mDiscountsArea;
    
    /**
     * In-layout overlay for picking a contractor, built the same way: a fixed first row (cash)
     * followed by rows rebuilt on each open.
     */
    FrameLayout flContractorsDialog;
    private TextView mNoContractorSelected;
    private LinearLayout mContrBackgroundArea;
    private LinearLayout mContractorsArea;
    
	/**
	 * One listener serves every fixed clickable view and dispatches by comparing the clicked
	 * view's identity with the bound fields, so a view that is not registered here never reaches a
	 * branch.
	 */
	private OnClickListener mOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == mPreorderArea){
				getActivity().showPreorderSetTime(FCreateOrderParams.this);
			}else if(v == mDiscountArea){
				// A discount cannot be chosen while a contractor is set (id above zero); this
				// matches onContractorTypeChanged, which zeroes the discount when a contractor is
				// picked.
				if(getOrderTemplate().getContractorId() > 0){
					DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.order_params_discount_not_available_contractor));
				}else{
					showDiscountDialog();
				}
			}else if(v == mContractorArea){
				showSelectContractorDialog();
			}else if(v == mNotificationPhoneArea){
				getActivity().showSelectNotificationsPhone(FCreateOrderParams.this);
			}else if(v == mCarClassEconomArea){
				// A mask of -1 marks economy; initAndUpdateCarClass then shows economy as selected
				// because the mask is not 4.
				getOrderTemplate().setCarClassMask(-1L);
				initAndUpdateCarClass();
			}else if(v == mCarClassStandardArea){
				// The reference mask is stored only when the reference has data; the standard icon
				// is then marked only if that stored mask equals 4.
				if(!mRefCarClass.isEmptyJSONObject()){
					getOrderTemplate().setCarClassMask(mRefCarClass.getMask());
				}
				initAndUpdateCarClass();
			}else if(v == mNoDiscountSelected){
                // The no-discount row stores 0.0, which initAndUpdateDiscounts renders as the
                // placeholder text, and then closes the overlay.
                getOrderTemplate().setDiscountSize(0.0);
                onDiscountChanged();
                hideDiscountDialog();
            }else if(v == mBackgroundArea){
            	hideDiscountDialog();
            }
			
			// The cash row stores contractor id 0, the value the rest of the class reads as no
			// contractor.
			if(v == mNoContractorSelected){
                getOrderTemplate().setContractorId(0);
                onContractorTypeChanged();
                hideSelectContractorDialog();
            }else if(v == mContrBackgroundArea){
            	hideSelectContractorDialog();
            }
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates fr_order_params through the base fragment; every findViewById below depends on
		// the ids in that layout.
		View v = super.onCreateView(inflater, container, R.layout.fr_order_params);
		
		mPreorderArea = (LinearLayout)v.findViewById(R.id.fr_order_params_preorder_area);
		mPreorderArea.setOnClickListener(mOnClickListener);
		
		mPreorderIcon = (ImageView)v.findViewById(R.id.fr_order_params_preorder_icon);
		
		mPreorderText = (TextView)v.findViewById(R.id.fr_order_params_preorder_text);
		
		mDiscountArea = (LinearLayout)v.findViewById(R.id.fr_order_params_discount_area);
		mDiscountArea.setOnClickListener(mOnClickListener);
		
		mDiscountIcon = (ImageView)v.findViewById(R.id.fr_order_params_discount_icon);
		
		mDiscountText = (TextView)v.findViewById(R.id._fr_order_params_discount_text);
		
		mContractorArea = (LinearLayout)v.findViewById(R.id.fr_order_params_contractor_area);
		mContractorArea.setOnClickListener(mOnClickListener);
		
		mContractorIcon = (ImageView)v.findViewById(R.id.fr_order_params_contractor_icon);
		
		mContractorName = (TextView)v.findViewById(R.id.fr_order_params_contractor_name);
		
		mContractorType = (TextView)v.findViewById(R.id.fr_order_params_contractor_type);
		
		mNotificationPhoneArea = (LinearLayout)v.findViewById(R.id.fr_order_params_notification_phone_area);
		mNotificationPhoneArea.setOnClickListener(mOnClickListener);
		
		mNoticiationPhoneIcon = (ImageView)v.findViewById(R.id.fr_order_params_notification_phone_icon);
		
		mNotificationPhoneText = (TextView)v.findViewById(R.id.fr_order_params_notification_phone_text);
		
		mCarClassEconomArea = (LinearLayout)v.findViewById(R.id.fr_order_params_class_econom_area);
		mCarClassEconomArea.setOnClickListener(mOnClickListener);
		
		mCarClassEconomIcon = (TextView)v.findViewById(R.id.fr_order_params_class_econom_icon);
		
		mCarClassStandardArea = (LinearLayout)v.findViewById(R.id.fr_order_params_class_standard_area);
		mCarClassStandardArea.setOnClickListener(mOnClickListener);
		
		mCarClassStandardIcon = (TextView)v.findViewById(R.id.fr_order_params_class_standard_icon);
		
		llClassSelector = (LinearLayout) v.findViewById(R.id.llClassSelector);
		flTarif20 = (FrameLayout) v.findViewById(R.id.flTarif20);
		llTarifDescr = (LinearLayout) v.findViewById(R.id.llTarifDescr);
		llTarifButton = (LinearLayout) v.findViewById(R.id.llTarifButton);
		flServLevelSelector = (RelativeLayout) v.findViewById(R.id.flServLevelSelector);
		llServLevelSelector = (LinearLayout) v.findViewById(R.id.llServLevelSelector);

		tvTarifName = (TextView) v.findViewById(R.id.tvTarifName);
		// Must follow the lookups of the tarif views above, because fillUpTarifDescr changes their
		// visibility and fills them.
		fillUpTarifDescr(inflater);
		
		// Contractors must be loaded before initAndUpdateContractors reads mContractors.
		mContractors = App.app.client.getPsgrContractors();
		initAndUpdateContractors();
		
		mLocale = App.app.client.getPsgrLocale();
		
		mRefCarClass = App.app.client.getPsgrRefCarClass();
		
		// Runs after mLocale is set, because a nonzero discount is formatted with the locale's
		// country code.
		initAndUpdateDiscounts();
		initAndUpdateNotificationPhone();
		// Needs mRefCarClass from the line above. It may overwrite the template's car-class mask
		// with -1.
		initAndUpdateCarClass();
		initAndUpdatePreorderTime();
		
		// The overlay views are bound after the rows are rendered. onBackPressed reads
		// flDialogDiscount, so back presses rely on onCreateView having finished.
		flDialogDiscount = (FrameLayout) v.findViewById(R.id.flDialogDiscount);
		mNoDiscountSelected = (TextView) v.findViewById(R.id.fr_select_dicount_no_discount);
		mNoDiscountSelected.setOnClickListener(mOnClickListener);
		
		mBackgroundArea = (LinearLayout) v.findViewById(R.id.fr_select_discount_dialog_background);
		mBackgroundArea.setOnClickListener(mOnClickListener);
		
		mDiscountsArea = (LinearLayout) v.findViewById(R.id.fr_dialog_select_discount_dicounts_area);
		
		flContractorsDialog = (FrameLayout) v.findViewById(R.id.flContractorsDialog);
		mNoContractorSelected = (TextView) v.findViewById(R.id.fr_select_contractor_cash);
		mNoContractorSelected.setOnClickListener(mOnClickListener);
		mContrBackgroundArea = (LinearLayout) v.findViewById(R.id.fr_select_contractor_dialog_background);
		mContrBackgroundArea.setOnClickListener(mOnClickListener);
		mContractorsArea = (LinearLayout) v.findViewById(R.id.fr_dialog_select_contractors_contractors_area);
		
		return v;
	}
	
	@Override
	public void handleMessage(BMessage mes) {
		
	}
	
	/**
	 * With no standard-class reference, hides the standard option and forces mask -1. Otherwise a
	 * mask of exactly 4 selects standard and any other value (for example -1 or 2) selects
	 * economy.
	 */
	private void initAndUpdateCarClass(){
		if(mRefCarClass.isEmptyJSONObject()){
			mCarClassStandardArea.setVisibility(View.GONE);
			mCarClassEconomIcon.setSelected(true);
			getOrderTemplate().setCarClassMask(-1L);
		}else{
			if(getOrderTemplate().getCarClassMask() == 4L){
				mCarClassStandardIcon.setSelected(true);
				mCarClassEconomIcon.setSelected(false);
			}else{
				mCarClassEconomIcon.setSelected(true);
				mCarClassStandardIcon.setSelected(false);
			}
		}
	}
	
	/**
	 * A null, empty or whitespace-only number counts as unset, so the row shows the placeholder
	 * string and an unselected icon.
	 */
	private void initAndUpdateNotificationPhone(){
		PsgrTakeOrder orderTemplate = getOrderTemplate();
		if(orderTemplate.getNotificationsPhoneNumber() != null &&
				orderTemplate.getNotificationsPhoneNumber().trim().length() > 0){
			mNoticiationPhoneIcon.setSelected(true);
			mNotificationPhoneText.setText(orderTemplate.getNotificationsPhoneNumber());
		}else{
			mNoticiationPhoneIcon.setSelected(false);
			mNotificationPhoneText.setText(getString(R.string.order_params_msgs_phone));
		}
	}
	
	/**
	 * Hides the contractor row when the list is null or empty, or when the session uses tarif 20.
	 * Otherwise the row shows the contractor whose id matches the template, or the cash label when
	 * the id is 0 or less.
	 */
	private void initAndUpdateContractors(){
		PsgrTakeOrder orderTemplate = App.app.client.getOrderTemplate();
		
		if(mContractors == null || 
				mContractors.size() <= 0
				|| App.app.client.getPsgrSessionParam().isTarif20()
				)
		{
			mContractorArea.setVisibility(View.GONE);
			mContractorIcon.setSelected(false);
			mContractorName.setText("");
			mContractorType.setText("");
		}else{
			mContractorArea.setVisibility(View.VISIBLE);
			if(orderTemplate.getContractorId() > 0 ){
				mContractorType.setVisibility(View.VISIBLE);
				mContractorIcon.setSelected(true);
				// Linear search by id. If no contractor matches, the name and type keep whatever
				// text they held before.
				for(PsgrContractor c : mContractors){
					if(c.getId() == orderTemplate.getContractorId()){
						mContractorName.setText(c.getName());
						// Pay type 1 is shown as cash; any other value is shown as cashless.
						if(c.getPayType() == 1){
							mContractorType.setText(getString(R.string.order_params_contractor_type_cash));
						}else{
							mContractorType.setText(getString(R.string.order_params_contractor_type_cashless));
						}
						break;
					}
				}
			}else{
				mContractorName.setText(getString(R.string.order_params_contractor_cash));
				mContractorType.setText("");
				mContractorType.setVisibility(View.GONE);
				mContractorIcon.setSelected(false);
			}
		}
	}
	
	/**
	 * Zero means no discount and shows the placeholder. Any other value is formatted as currency
	 * for the trimmed country code of mLocale, which therefore must already be loaded.
	 */
	private void initAndUpdateDiscounts(){
		PsgrTakeOrder orderTemplate = App.app.client.getOrderTemplate();
		if(orderTemplate.getDiscountSize() != 0){
			mDiscountIcon.setSelected(true);
			String formattedCurrency = CurrencyFormatUtils.getFormatedCurrency(mLocale.getCountryCode().trim(), orderTemplate.getDiscountSize());
			mDiscountText.setText(formattedCurrency);
		}else{
			mDiscountIcon.setSelected(false);
			mDiscountText.setText(getString(R.string.order_params_discount));
		}
	}
	
	private void initAndUpdatePreorderTime(){
		PsgrTakeOrder orderTemplate = getOrderTemplate();
		// An empty string from timeToString means no preorder time is set.
		if(!orderTemplate.timeToString().equals("") ){
			mPreorderIcon.setSelected(true);
			mPreorderText.setText(orderTemplate.timeToString());
		}else{
			mPreorderIcon.setSelected(false);
			mPreorderText.setText(getString(R.string.order_params_preoprder));
		}
	}
	
	/**
	 * Back closes the discount overlay first, then the service-level list, and otherwise defers to
	 * the base fragment. Returning true tells the caller the press was consumed.
	 */
	@Override
	public boolean onBackPressed() {
		boolean res = false;
		if(flDialogDiscount.getVisibility() == View.VISIBLE){
			hideDiscountDialog();
			res = true;
		}
		else if (flServLevelSelector.getVisibility() == View.VISIBLE) {
			flServLevelSelector.setVisibility(View.GONE);
			res = true;
		}else{
			res = super.onBackPressed();
		}
		return res;
	}
	
	/**
	 * Re-renders the contractor row, then zeroes and re-renders the discount when a contractor is
	 * set, so that the template never holds both.
	 */
	public void onContractorTypeChanged(){
		initAndUpdateContractors();
		if(getOrderTemplate().getContractorId() > 0){
			getOrderTemplate().setDiscountSize(0);
			initAndUpdateDiscounts();
		}	
	}

	/**
	 * Called after any change to the discount size so the discount row reflects the template
	 * again.
	 */
	public void onDiscountChanged(){
		initAndUpdateDiscounts();
	}
	
	/**
	 * Rebuilds the tarif section from the template's service level. It is also called again after
	 * a level is picked, so it first hides the level list and clears llTarifDescr before adding
	 * rows.
	 */
	void fillUpTarifDescr(LayoutInflater inflater){
		
		flServLevelSelector.setVisibility(View.GONE);
		
		// Without tarif 20 only the plain class selector is shown, and none of the service-level
		// state is touched.
		if (!App.app.client.getPsgrSessionParam().isTarif20()) {
			flTarif20.setVisibility(View.GONE);
			llClassSelector.setVisibility(View.VISIBLE);
			return;
		}

		flTarif20.setVisibility(View.VISIBLE);
		llClassSelector.setVisibility(View.GONE);

		PsgrTakeOrder orderTemplate = getOrderTemplate();

		long idSL = orderTemplate.getIdServiceLevel();
		HashMap<Long, PsgrServiceLevel> services = App.app.client.getAllServiceLevels();
		PsgrServiceLevel psl = services.get(idSL);
		// When the template's level id is not in the map, the first key in HashMap iteration order
		// is taken (not the lowest id) and stored in the template. This assumes the map has at
		// least one entry.
		if (psl == null) {
			long idPSL = services.keySet().iterator().next();
			psl = services.get(idPSL);
			orderTemplate.setIdServiceLevel(psl);
		}
		
		// Adds four cost blocks separated by separator views: prepay (with its included distance
		// and time), cost per km, cost per minute and cost per minute of downtime.
		llTarifDescr.removeAllViews();
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, llTarifDescr, false);
		((TextView) vg.findViewById(R.id.tvCost)).setText(CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), psl.getPrepay()));
		((TextView) vg.findViewById(R.id.tvName)).setText(App.app.getString(R.string.oap_prepay_big));
		((TextView) vg.findViewById(R.id.tvDescr)).setText(String.format(App.app.getString(R.string.oap_prepay_include), psl.getPrepayDist(), psl.getPrepayTime()));
		llTarifDescr.addView(vg);
		
		llTarifDescr.addView(inflater.inflate(R.layout.block_segment_separator, llTarifDescr, false));
		vg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, llTarifDescr, false);
		((TextView) vg.findViewById(R.id.tvCost)).setText(CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), psl.getCostDist()));
		((TextView) vg.findViewById(R.id.tvName)).setText(App.app.getString(R.string.oap_km));
		llTarifDescr.addView(vg);

		llTarifDescr.addView(inflater.inflate(R.layout.block_segment_separator, llTarifDescr, false));
		vg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, llTarifDescr, false);
		((TextView) vg.findViewById(R.id.tvCost)).setText(CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), psl.getCostTime()));
		((TextView) vg.findViewById(R.id.tvName)).setText(App.app.getString(R.string.oap_min));
		llTarifDescr.addView(vg);

		llTarifDescr.addView(inflater.inflate(R.layout.block_segment_separator, llTarifDescr, false));
		vg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector_description, llTarifDescr, false);
		((TextView) vg.findViewById(R.id.tvCost)).setText(CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), psl.getCostDownTime()));
		((TextView) vg.findViewById(R.id.tvName)).setText(App.app.getString(R.string.oap_min_down));
		llTarifDescr.addView(vg);

		// Levels with a positive id show their own name; any other id shows a cash or cashless
		// label chosen by isCashless.
		if (psl.getId() > 0)
			tvTarifName.setText(psl.getName());
		else
			tvTarifName.setText((psl.isCashless() ? App.app.getString(R.string.oap_cashless) : App.app.getString(R.string.oap_cash)));
		
		// Opening the picker lists every level in the services map captured from this call. Rows
		// with a negative id show the name as a contractor line plus a full cash or cashless
		// label. A separator follows every row except the last (i < n).
		llTarifButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flServLevelSelector.setVisibility(View.VISIBLE);
				llServLevelSelector.removeAllViews();
				
				PsgrTakeOrder orderTemplate = getOrderTemplate();
				
				long defId = orderTemplate.getIdServiceLevel();
				
				int n = services.keySet().size();
				int i = 0;

				for (Long id : services.keySet()) {
					i++;
					PsgrServiceLevel psl = services.get(id);
					ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector, llServLevelSelector, false);
					TextView tvName = ((TextView) vg.findViewById(R.id.tvName));
					if (psl.getId() < 0) {
						TextView tvContractorName = (TextView) vg.findViewById(R.id.tvContractorName);
						tvContractorName.setVisibility(View.VISIBLE);
						tvContractorName.setText(psl.getName());
						tvName.setText((psl.isCashless() ? App.app.getString(R.string.oap_cashless_full) : App.app.getString(R.string.oap_cash_full)));
					} else {
						tvName.setText(psl.getName());
					}
					llServLevelSelector.addView(vg);
					
					if (i < n) 
						llServLevelSelector.addView(inflater.inflate(R.layout.block_segment_separator, llServLevelSelector, false));
					
					// The check icon is shown only on the row whose id equals the template's
					// current level. Other rows use INVISIBLE rather than GONE, so they keep the
					// icon's space.
					vg.findViewById(R.id.ivIcon).setVisibility(defId == id ? View.VISIBLE : View.INVISIBLE);
					
					vg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PsgrTakeOrder orderTemplate = getOrderTemplate();
							// Picking a level stores it and rebuilds the section, which also hides
							// this list. Because a contractor excludes a discount, the discount is
							// then zeroed if one is set.
							orderTemplate.setIdServiceLevel(psl);
							fillUpTarifDescr(inflater);
							if (orderTemplate.getContractorId() > 0) {
								getOrderTemplate().setDiscountSize(0);
								onDiscountChanged();
							} 
						}
					});
				}
			}
		});
		
		// Show Add Service
		ArrayList<AddService> asl = psl.getAddServices(); 
		// Splits the add-ons into required non-auto, auto and selectable groups. Auto services are
		// never shown. For example, with 5 services, 2 required, 1 auto and 2 others,
		// hasSelectable is 5 - 2 - 1 = 2.
		if (asl.size() != 0) {
			int hasRequired = 0;
			int hasAuto = 0;
			for (AddService as : asl) {
				if (as.isRequired == 1 && !as.isAuto()) hasRequired++;
				if (as.isAuto()) hasAuto++;
			}
			int hasSelectable = asl.size() - hasRequired - hasAuto;
			
			if (hasRequired > 0) {
				TextView tvHeader = (TextView) inflater.inflate(R.layout.block_add_service_header, llTarifDescr, false);
				tvHeader.setText(getString(R.string.order_include_addservice));
				llTarifDescr.addView(tvHeader);
				int i = 0;
				for (AddService as : asl) {
					if (as.isRequired != 1 || as.isAuto()) continue;
					i++;
					ViewGroup vg2 = (ViewGroup) inflater.inflate(R.layout.block_add_service_description, llTarifDescr, false);
					AddServiceViewHolder holder = new AddServiceViewHolder();
					holder.as = as;
					holder.tvName = (TextView) vg2.findViewById(R.id.tvName);
					holder.tvDescr = (TextView) vg2.findViewById(R.id.tvDescr);
					holder.tvCost = (TextView) vg2.findViewById(R.id.tvCost);
					holder.ivAS1 = (ImageView) vg2.findViewById(R.id.ivAS1);
					holder.ivAS2 = (ImageView) vg2.findViewById(R.id.ivAS2);
					holder.ivAS3 = (ImageView) vg2.findViewById(R.id.ivAS3);
					// A required service is never stored with state 0: an unset state is raised to
					// 1 and written back, so the template always carries it.
					holder.state = orderTemplate.getAddServiceState(as.acronym);
					if (holder.state == 0) holder.state = 1;
					orderTemplate.setAddServiceState(as.acronym, holder.state);
					updateAddServiceView(holder);
					vg2.setTag(holder);
					// Only a multiple required service is clickable. Its state cycles 1, 2, 3, 1
					// and never drops to 0; a single required service has no listener.
					if (holder.as.isMultiple()) vg2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AddServiceViewHolder holder = (AddServiceViewHolder)v.getTag();
							holder.state++;
							if (holder.state == 4) holder.state = 1;
							updateAddServiceView(holder);
							getOrderTemplate().setAddServiceState(holder.as.acronym, holder.state);
						}
					});
					llTarifDescr.addView(vg2);
					// The separator goes between rows only: after the row numbered i while i is
					// below hasRequired, so none follows the last one.
					if (i < hasRequired) llTarifDescr.addView(inflater.inflate(R.layout.block_segment_separator, llServLevelSelector, false));
				}
			}
			
			if (hasSelectable > 0) {
				TextView tvHeader = (TextView) inflater.inflate(R.layout.block_add_service_header, llTarifDescr, false);
				tvHeader.setText(getString(R.string.order_select_addservice));
				llTarifDescr.addView(tvHeader);
				int i = 0;
				for (AddService as : asl) {
					if (as.isRequired == 1 || as.isAuto()) continue;
					i++;
					ViewGroup vg2 = (ViewGroup) inflater.inflate(R.layout.block_add_service_description, llTarifDescr, false);
					AddServiceViewHolder holder = new AddServiceViewHolder();
					holder.as = as;
					holder.tvName = (TextView) vg2.findViewById(R.id.tvName);
					holder.tvDescr = (TextView) vg2.findViewById(R.id.tvDescr);
					holder.tvCost = (TextView) vg2.findViewById(R.id.tvCost);
					holder.ivAS1 = (ImageView) vg2.findViewById(R.id.ivAS1);
					holder.ivAS2 = (ImageView) vg2.findViewById(R.id.ivAS2);
					holder.ivAS3 = (ImageView) vg2.findViewById(R.id.ivAS3);
					// Selectable services start from the stored state, 0 meaning off, and the
					// state is written back unchanged so the template holds an entry for each
					// shown service.
					holder.state = orderTemplate.getAddServiceState(as.acronym);
					orderTemplate.setAddServiceState(as.acronym, holder.state);
					updateAddServiceView(holder);
					vg2.setTag(holder);
					vg2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AddServiceViewHolder holder = (AddServiceViewHolder)v.getTag();
							// An off service turns on with state 1. A multiple service then cycles
							// 1, 2, 3, 0. A single service with isRequired 0 turns off, while any
							// other isRequired value leaves it at 1.
							if (holder.state == 0) {
								holder.state = 1;
							} else {
								if (holder.as.isMultiple()) {
									holder.state++;
									if (holder.state == 4) holder.state = 0;
								} else {
									if (holder.as.isRequired == 0) holder.state = 0;
								}
							}
							updateAddServiceView(holder);
							getOrderTemplate().setAddServiceState(holder.as.acronym, holder.state);
						}
					});
					llTarifDescr.addView(vg2);
					if (i < hasSelectable) llTarifDescr.addView(inflater.inflate(R.layout.block_segment_separator, llServLevelSelector, false));
				}
			}
		}
		
	}
	
	/**
	 * Links one add-on row's views to its service and current state and is stored as the row's
	 * tag, so click handlers find the row's data from the clicked view. State 0 is off; 1 to 3 is
	 * the count, which also multiplies the costs.
	 */
	static class AddServiceViewHolder {
		AddService as;
		TextView tvName;
		TextView tvDescr;
		TextView tvCost;
		ImageView ivAS1;
		ImageView ivAS2;
		ImageView ivAS3;
		int state;
	}
	
	/**
	 * Renders an add-on row from its state. The shown cost is costOnes times the state when the
	 * state is above 1, and otherwise costOnes alone, so an off row still shows the unit price in
	 * grey. For example, costOnes 50 at state 3 shows 150.
	 */
	void updateAddServiceView(AddServiceViewHolder asHolder) {
		asHolder.tvName.setText(asHolder.as.getName().toUpperCase());
		double cost = asHolder.as.costOnes;
		if (asHolder.state > 1) cost *= asHolder.state;
		asHolder.tvCost.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), cost, true));
		asHolder.tvCost.setTextColor(asHolder.state > 0 ? 0xFFF8BA34 : 0xFF909090);
		// Multiple services show three icons lit cumulatively: at state 2 the first two are active
		// and the third is not. Single services show only the first icon.
		if (asHolder.as.isMultiple()) {
			asHolder.ivAS2.setVisibility(View.VISIBLE);
			asHolder.ivAS3.setVisibility(View.VISIBLE);
			asHolder.ivAS2.setImageResource(asHolder.as.getIcon(asHolder.state > 1 ? 1 : 0));
			asHolder.ivAS3.setImageResource(asHolder.as.getIcon(asHolder.state > 2 ? 1 : 0));
		} else {
			asHolder.ivAS2.setVisibility(View.GONE);
			asHolder.ivAS3.setVisibility(View.GONE);
		}
		asHolder.ivAS1.setImageResource(asHolder.as.getIcon(asHolder.state > 0 ? 1 : 0));
		
		String description = "";
		// Each surcharge is multiplied by the state in the same way as the cost. Only positive
		// results are described, and each is formatted with no decimals when whole and one decimal
		// otherwise.
		double costDist = asHolder.as.costDist * (asHolder.state > 1 ? asHolder.state : 1); 
		double costTime = asHolder.as.costTime * (asHolder.state > 1 ? asHolder.state : 1);
		double costDownTime = asHolder.as.costDownTime * (asHolder.state > 1 ? asHolder.state : 1);

		final int color2 = 0xFFF8BA34;
		String value1 = null;
		String value2 = null;
		String value3 = null;
		int span1b = -1;
		int span1e = -1;
		int span2b = -1;
		int span2e = -1;
		int span3b = -1;
		int span3e = -1;
		
		if (costDist > 0) {
			value1 = CurrencyFormatUtils.customFormat(App.app.client.getPsgrLocale().getCountryCode(), costDist, (long)costDist == costDist ? 0 : 1).toUpperCase();
		}
		if (costTime > 0) {
			value2 = CurrencyFormatUtils.customFormat(App.app.client.getPsgrLocale().getCountryCode(), costTime, (long)costTime == costTime ? 0 : 1).toUpperCase();
		}
		if (costDownTime > 0) {
			value3 = CurrencyFormatUtils.customFormat(App.app.client.getPsgrLocale().getCountryCode(), costDownTime, (long)costDownTime == costDownTime ? 0 : 1).toUpperCase();
		}

		if (value1 != null) {
			span1b = 0;
			// Each span starts at the '+' and runs to the end of the value. For example, if the
			// description is already 8 characters long and value2 has 2 characters, the span
			// covers 8 to 11, that is '+' plus the two characters.
			span1e = 1 + value1.length();
			description = "+" + value1 + "/" + getString(R.string.order_addservice_km) + " ";
		}
		if (value2 != null) {
			span2b = description.length();
			span2e = 1 + description.length() + value2.length();
			description = description + "+" + value2 + "/" + getString(R.string.order_addservice_min) + " ";
		}
		if (value3 != null) {
			span3b = description.length();
			span3e = 1 + description.length() + value3.length();
			description = description + "+" + value3 + "/" + getString(R.string.order_addservice_waiting);
		}
		
		if (description.length() > 0) {
			SpannableString ss = new SpannableString(description);
			// The highlight colour is applied only while the service is on, and the description
			// row is hidden entirely when no surcharge is positive.
			if (asHolder.state > 0) {
				if (span1b >= 0) ss.setSpan(new ForegroundColorSpan(color2), span1b, span1e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (span2b >= 0) ss.setSpan(new ForegroundColorSpan(color2), span2b, span2e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (span3b >= 0) ss.setSpan(new ForegroundColorSpan(color2), span3b, span3e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			asHolder.tvDescr.setText(ss);
			asHolder.tvDescr.setVisibility(View.VISIBLE);
		} else {
			asHolder.tvDescr.setVisibility(View.GONE);
		}
		
		
	}

	
	
	/**
	 * Rebuilds the discount rows from the session's transfer sums and shows the overlay. Choosing
	 * a sum stores it as the discount, re-renders the row and closes the overlay.
	 */
	void showDiscountDialog(){
		PsgrSessionParam params = App.app.client.getPsgrSessionParam();
		final PsgrLocale locale = App.app.client.getPsgrLocale();
		 ArrayList<Double> discounts = params.getTransferSums();

		// Keeps child 0, the fixed no-discount row from the layout, and removes rows left from
		// earlier opens so that they are not duplicated.
		if(mDiscountsArea.getChildCount() > 1){
			mDiscountsArea.removeViews(1, mDiscountsArea.getChildCount() - 1);
		}
			

		for(int i = 0; i < discounts.size(); i++){
			final Double disc = discounts.get(i);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.ad_contractor_row, null);
			TextView name = (TextView) v.findViewById(R.id.ad_contractor_row_name);
			
			String formattedCurrency = CurrencyFormatUtils.getFormatedCurrency(locale.getCountryCode().trim(), disc);
			name.setText(formattedCurrency);
			
			// Padding is saved before the background is changed and restored after it, because
			// setting a background drawable can replace the view's padding with the drawable's
			// own.
			int bottom = name.getPaddingBottom();
			int top = name.getPaddingTop();
	        int right = name.getPaddingRight();
	        int left = name.getPaddingLeft();
			
			
			// The last row gets the bottom segment background and every other row gets the middle
			// one. With an empty list no rows are added and only the fixed row shows.
			if(i == discounts.size() - 1){
				name.setBackgroundResource(R.drawable.st_segmented_button_bottom);
			}
			else{
				name.setBackgroundResource(R.drawable.st_segmented_button_middle);
			}
			
			name.setPadding(left, top, right, bottom);
			
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getOrderTemplate().setDiscountSize(disc);
					onDiscountChanged();
					hideDiscountDialog();
				}
			});
			mDiscountsArea.addView(v,  mDiscountsArea.getChildCount());
		}
		
		flDialogDiscount.setVisibility(View.VISIBLE);
	}
	
	void hideDiscountDialog(){
		flDialogDiscount.setVisibility(View.GONE);
	}
	
	
	/**
	 * Rebuilds the contractor rows from a fresh copy of the client's list rather than
	 * mContractors. Choosing one stores its id, and onContractorTypeChanged then clears any
	 * discount before the overlay closes.
	 */
	void showSelectContractorDialog(){
		if(mContractorsArea.getChildCount() > 1){
			mContractorsArea.removeViews(1, mContractorsArea.getChildCount() - 1);
		}
		
		final ArrayList<PsgrContractor> contractors = App.app.client.getPsgrContractors();
		
		for(int i = 0; i < contractors.size(); i++){
			final PsgrContractor c = contractors.get(i);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.ad_contractor_row, null);
			TextView name = (TextView) v.findViewById(R.id.ad_contractor_row_name);
			name.setText(c.getName());
			
			int bottom = name.getPaddingBottom();
			int top = name.getPaddingTop();
	        int right = name.getPaddingRight();
	        int left = name.getPaddingLeft();
			
			
			if(i == contractors.size() - 1){
				name.setBackgroundResource(R.drawable.st_segmented_button_bottom);
			}
			else{
				name.setBackgroundResource(R.drawable.st_segmented_button_middle);
			}
			
			name.setPadding(left, top, right, bottom);
			
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getOrderTemplate().setContractorId(c.getId());
					onContractorTypeChanged();
					hideSelectContractorDialog();
				}
			});
			mContractorsArea.addView(v,  mContractorsArea.getChildCount());
		}
		
		flContractorsDialog.setVisibility(View.VISIBLE);
	}
	
	void hideSelectContractorDialog(){
		flContractorsDialog.setVisibility(View.GONE);
	}
}
